/*
 * Acts as one shared hub between the host game, its Application and Activity, and the SDK plugins;
 * every caller gets the same lazily created object from getInstance, so its fields and lists are
 * shared process-wide. The Application hooks must run first: onAppAttachBaseContext loads params,
 * plugin info and meta-data and may build a game IApplicationListener, and onAppCreate then
 * records the Application. init stores the Activity and starts the user, pay, data and version
 * plugins. Activity lifecycle calls are fanned out to registered IActivityCallback objects, and
 * login, pay, logout, exit and general results to registered IXQSDKListener objects, each in
 * registration order.
 */
package com.belsavo.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.belsavo.sdk.bean.LoginResult;
import com.belsavo.sdk.bean.Response;
import com.belsavo.sdk.bean.SDKParams;
import com.belsavo.sdk.listener.IActivityCallback;
import com.belsavo.sdk.listener.IApplicationListener;
import com.belsavo.sdk.listener.IXQSDKListener;
import com.belsavo.sdk.plugin.XQData;
import com.belsavo.sdk.plugin.XQPay;
import com.belsavo.sdk.plugin.XQUser;
import com.belsavo.sdk.plugin.XQVersion;
import com.belsavo.sdk.utils.Logger;
import com.belsavo.sdk.utils.PluginFactory;
import com.belsavo.sdk.utils.SDKTools;

import java.util.ArrayList;
import java.util.List;

public class XQSDK {
    /**
     * Meta-data key whose string value names the class that onAppAttachBaseContext instantiates as
     * the game's IApplicationListener.
     */
    private static final String APP_GAME_NAME = "LB_Game_Application";
    /**
     * Prefix for a class name that starts with a dot, so ".GameApp" becomes "com.lb.sdk.GameApp".
     */
    private static final String DEFAULT_PKG_NAME = "com.lb.sdk";
    /**
     * Created on the first getInstance call and then returned for every later call.
     */
    private static XQSDK instance;

    /**
     * Set by init; until then onPause and onResume skip their TurboAgent and GDTAction calls.
     */
    private Activity act;
    /**
     * Set only in onAppCreate, so the Logger calls made before that receive null.
     */
    private Application application;
    /**
     * Filled from SDKTools.getMetaData in onAppAttachBaseContext and null before it.
     */
    private Bundle metaData;
    /**
     * Loaded by whichever of onAppAttachBaseContext, init or getSDKParams(Context) runs first;
     * later calls keep that first result.
     */
    private SDKParams sdkParams;
    /**
     * Bound to the main Looper when the object is built, so runOnMainThread can post from any
     * thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Game-facing result listeners; setSDKListener keeps out nulls and duplicates, and each result
     * method calls them in registration order.
     */
    private List<IXQSDKListener> listeners = new ArrayList<IXQSDKListener>();
    /**
     * Plugin lifecycle callbacks, filled by setActivityCallback under the same null and duplicate
     * rules.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
    /**
     * Cleared and refilled on each onAppAttachBaseContext and holds at most the one listener named
     * in the meta-data.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<>();

    /**
     * Private so that getInstance is the only way to reach the object.
     */
    private XQSDK() {
    }

    public static XQSDK getInstance() {
        if (instance == null) {
            instance = new XQSDK();
        }
        return instance;
    }

    /**
     * Builds the listener through the class's public no-argument constructor; returns null for a
     * null or empty name, or after printing the stack trace when the class is missing,
     * inaccessible or cannot be instantiated. A class that exists but does not implement
     * IApplicationListener makes the cast throw ClassCastException, which is not caught here.
     */
    private IApplicationListener newApplicationInstance(Application application,String className){
        if (className == null || TextUtils.isEmpty(className)) {
            return null;
        }
        if (className.startsWith(".")) {
            className = DEFAULT_PKG_NAME + className;
        }
        try {
            Class<?> cls = Class.forName(className);
            return (IApplicationListener) cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getContext() {
        return act;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return this.sdkParams;
    }

    /**
     * Loads and caches the params with the given context on first use, whereas the no-argument
     * overload returns null until some loading path has run.
     */
    public SDKParams getSDKParams(Context ctxt) {
        if (this.sdkParams == null)
            this.sdkParams = SDKTools.getSDKParams(ctxt);
        return this.sdkParams;
    }

    /**
     * 初始化sdk
     */
    public void init(Activity act) {
        // Params already loaded at attach time are kept; they are only read here when init is the
        // first caller.
        if (sdkParams == null) {
            sdkParams = SDKTools.getSDKParams(act);
        }

        Logger.msg(act,"=========sdk初始化开始===========");
        // Stored before the plugin init calls, so getContext already returns this Activity while
        // they run.
        this.act = act;
        // Plugins start in this fixed order: user, pay, data, version.
        XQUser.getInstance().init();
        XQPay.getInstance().init();
        XQData.getInstance().init();
        XQVersion.getInstance().init();
        Logger.msg(act,"=========sdk初始化结束===========");
    }

    /**
     * 转调插件的onActivityResult方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards the call to each callback in registration order and logs once per callback; the
        // other lifecycle methods below follow the same pattern.
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application, "===========sdk--onActivityResult==============");
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Has to run from the Application's attachBaseContext before onAppConfigurationChanged and
     * onAppCreate, because those only forward to listeners added here.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        // Clearing first means a repeated attach leaves at most one listener rather than stacking
        // copies.
        applicationListeners.clear();

        if (sdkParams == null) {
            sdkParams = SDKTools.getSDKParams(base);
        }

        // Uses the base context because the Application is not recorded until onAppCreate.
        PluginFactory.getInstance().loadPluginInfo(base);
        metaData = SDKTools.getMetaData(base);
        // Without the LB_Game_Application key no listener is built and the forwarding loops in the
        // Application hooks do nothing.
        if (metaData.containsKey(APP_GAME_NAME)) {
            IApplicationListener listener = newApplicationInstance(application,metaData.getString(APP_GAME_NAME));
            if (listener != null) {
                applicationListeners.add(listener);
            }
        }

        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppCreate(Application application) {
        // From here on the Logger calls in the forwarding methods receive this Application instead
        // of null.
        this.application = application;

        for (IApplicationListener listener : applicationListeners) {
            listener.onProxyCreate();
        }
    }

    /**
     * 返回键处理
     */
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk返回键回调==============");
                callback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onConfigurationChanged回调==============");
                callback.onConfigurationChanged(newConfig);
            }
        }

    }

    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onCreate回调==============");
                callback.onCreate();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onDestroy回调==============");
                callback.onDestroy();
            }
        }
    }

    /**
     * Logs the received ids and keys, then passes them to DouyinManager.douYinStatistics, where
     * the order differs: appId comes before sdkId.
     */
    public void onDouyinSdkIdResult(Context context,String sdkId,String appId,String kwAppId,String kwAppName,String txAppId,String txAppKey){
        Logger.msg(application,"===========抖音sdk  appid获取回调==============，sdkId =" + sdkId);
        Logger.msg(application,"===========快手sdk  kwAppId获取回调==============，kwAppId =" + kwAppId +" ,kwAppName=" + kwAppName);
        Logger.msg(application,"===========腾讯sdk  txAppId获取回调==============，txAppId =" + txAppId +" ,txAppkey=" + txAppKey);
        DouyinManager.douYinStatistics(context,appId,sdkId,kwAppId,kwAppName,txAppId,txAppKey);
    }

    /**
     * 当接口调用退出SDK时会回调该方法，游戏可以在该方法中实现退出游戏等相关操作
     *
     * @param response -- 说明接口调用状态
     */
    public void onExit(Response response) {
        for (IXQSDKListener listener : listeners) {
            Logger.msg(application,"===========sdk退出回调==============");
            listener.onExit(response);
        }
    }

    public void onLoginResult(LoginResult result) {
        for (IXQSDKListener listener : listeners) {
            Logger.msg(application,"===========sdk登录回调==============");
            listener.onLoginResult(result);
        }
    }

    /**
     * 当接口调用注销账号时会回调该方法，游戏可以在该方法中实现注销游戏账号等相关操作
     *
     * @param response -- 说明接口调用状态
     */
    public void onLogout(Response response) {
        for (IXQSDKListener listener : listeners) {
            Logger.msg(application,"===========sdk注销帐号回调==============");
            listener.onLogout(response);
        }
    }

    public void onNewIntent(Intent intent){
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onNewIntent回调==============");
                callback.onNewIntent(intent);
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onPause回调==============");
                callback.onPause();
            }
        }

        if (act != null) {
            TurboAgent.onPagePause(act);
        }
    }

    /**
     * Notifies every listener first, then passes the amount and method from the same Response to
     * DouyinManager.sdkPaySuccess without checking the response's status.
     */
    public void onPayResult(Response response) {
        for (IXQSDKListener listener : listeners) {
            Logger.msg(application,"===========sdk支付回调==============");
            listener.onPayResult(response);
        }

        //抖音sdk
        DouyinManager.sdkPaySuccess(response.getPayMoney(),response.getPayMethod());
    }

    /**
     * 用户注册成功回调
     */
    public void onRegisterSuccessResult(){
        // Only logs and forwards to DouyinManager; registered IXQSDKListener objects are not told
        // about the registration.
        Logger.msg(application,"===========用户注册成功--抖音sdk==============");

        //抖音sdk
        DouyinManager.sdkRegisterSuccess();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onRequestPermissionsResult回调==============");
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onRestart回调==============");
                callback.onRestart();
            }
        }
    }

    public void onResult(Response response) {
        for (IXQSDKListener listener : listeners) {
            Logger.msg(application,"===========sdk普通回调==============");
            listener.onResult(response);
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onResume回调==============");
                callback.onResume();
            }
        }
        // Runs on every resume once init has set an Activity, so each return to the foreground is
        // reported to TurboAgent and logs another START_APP action.
        if (act != null) {
            TurboAgent.onPageResume(act);
            GDTAction.logAction("START_APP");
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onStart回调==============");
                callback.onStart();
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                Logger.msg(application,"===========sdk--onStop回调==============");
                callback.onStop();
            }
        }
    }

    /**
     * Posts to the main Looper even when already on the main thread, so the task runs on a later
     * loop pass rather than inline.
     */
    public void runOnMainThread(Runnable r) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(r);
        } else if (act != null) {
            act.runOnUiThread(r);
        }
    }

    public void setActivityCallback(IActivityCallback listener) {
        // Duplicates are found with equals through contains, so registering the same object twice
        // still gives one call per event.
        if (listener != null && !activityCallbacks.contains(listener)) {
            activityCallbacks.add(listener);
        }
    }

    /**
     * 注册监听器
     */
    public void setSDKListener(IXQSDKListener listener) {
        if (listener == null) {
            return;
        }
        // As with callbacks, an object registered again is still called only once per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}

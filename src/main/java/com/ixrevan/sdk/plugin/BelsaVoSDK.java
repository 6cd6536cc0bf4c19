/*
 * Connects XQSDK to GBSDKManager through one lazily created shared instance. initSDK must come
 * first: it stores the Activity that checkVersion, logout and exit later read, and it builds the
 * parameter map that init passes to GBSDKManager. It also registers two sets of callbacks.
 * Lifecycle and permission events flow from XQSDK into GBSDKManager, while exit, login, logout and
 * pay results flow back, copied from the plugin library's beans into XQSDK's. Calls from the game
 * (login, logout, exit, pay, submitUserData) are posted to the main thread before they reach
 * GBSDKManager.
 */
package com.ixrevan.sdk.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.ixrevan.sdk.GBSDKManager;
import com.ixrevan.sdk.api.Constants;
import com.ixrevan.sdk.bean.Cache;
import com.ixrevan.sdk.utils.AppUtils;
import com.ixrevan.sdk.utils.DialogUtil;
import com.ixrevan.sdk.utils.MResource;
import com.ixrevan.sdk.utils.T;
import com.privoto.plugin.library.api.IGBSDKListener;
import com.privoto.plugin.library.bean.LoginResult;
import com.privoto.plugin.library.bean.PayRecord;
import com.privoto.plugin.library.bean.Response;
import com.tencent.bugly.crashreport.CrashReport;
import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.bean.PayParams;
import com.belsavo.sdk.bean.SDKParams;
import com.belsavo.sdk.bean.UserExtraData;
import com.belsavo.sdk.listener.IActivityCallback;
import com.belsavo.sdk.utils.AppUtil;
import com.belsavo.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BelsaVoSDK {
    /**
     * Shared by BelsaVoData, BelsaVoPay, BelsaVoUser and BelsaVoVersion, which all reach it
     * through getInstance.
     */
    private static BelsaVoSDK instance;

    /**
     * Set only by initSDK and read by checkVersion, logout and exit, so those rely on initSDK
     * having run first.
     */
    private Activity act;

    private String gameid;

    private String appid;

    private String agent;

    /**
     * Rebuilt by parseSDKParams with the keys appID, gameID and agent, then passed whole to
     * GBSDKManager.init.
     */
    private Map<String, Object> sdkParams;


    private BelsaVoSDK() {
    }

    /**
     * Checks for null both before and after taking the class lock, so the lock is only taken while
     * no instance exists yet.
     */
    public static BelsaVoSDK getInstance() {
        if (instance == null) {
            synchronized (BelsaVoSDK.class) {
                if (instance == null) {
                    instance = new BelsaVoSDK();
                }
            }
        }

        return instance;
    }

    /**
     * 版本检查
     */
    public void checkVersion() {
        // Starts crash reporting with the stored Activity's application context, then moves on to
        // the permission or device-agent step. BelsaVoVersion reaches this once the agreement is
        // accepted or skipped.
        CrashReport.initCrashReport(act.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        grant(act);
    }

    /**
     * Decides whether device-agent recording waits for the storage permission. A request is made
     * only on API 23 and above, with the cached flag equal to "1" and the permission not yet
     * granted; every other case records at once. For example, on API 22 the flag is ignored and
     * the c branch runs.
     */
    private void grant(Activity activity) {
        String isShowPermission = Cache.getInstance().getIsShowPermission();
        Logger.msg(activity, "grant isShowPermission : " + isShowPermission);
        if (Build.VERSION.SDK_INT >= 23 && "1".equals(isShowPermission)) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // The request code must match its case in onRequestPermissionsResult, where the
                // deferred recordDeviceAgent happens.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_ROLE_STORE);
                Logger.msg(activity, "recordDeviceAgent a");
            } else {
                GBSDKManager.getInstance(activity).recordDeviceAgent();
                Logger.msg(activity, "recordDeviceAgent b");
            }
        } else {
            // Reached below API 23 or when the cached flag is not "1". The letters a, b and c in
            // these log lines mark which of the three branches ran.
            GBSDKManager.getInstance(activity).recordDeviceAgent();
            Logger.msg(activity, "recordDeviceAgent c");
        }
    }

    /**
     * 初始化融合sdk
     *
     * @param act
     */
    private void init(final Activity act) {
        // The handlers use the captured act parameter rather than the field. onStart, onPause,
        // onResume, onStop and onDestroy are forwarded to GBSDKManager, and onBackPressed and
        // onRequestPermissionsResult act on their own; the rest only log.
        XQSDK.getInstance().setActivityCallback(new IActivityCallback() {

            @Override
            public void onCreate() {
                Logger.msg(act, "(默认)========onCreate========");
            }

            @Override
            public void onRestart() {
                Logger.msg(act, "(默认)========onRestart=========");
            }

            @Override
            public void onPause() {
                Logger.msg(act, "(默认)========onPause=========");
                GBSDKManager.getInstance(act).onPause(act);
            }

            @Override
            public void onResume() {
                Logger.msg(act, "(默认)========onResume========");
                GBSDKManager.getInstance(act).onResume(act);
            }

            @Override
            public void onStop() {
                Logger.msg(act, "(默认)========onStop=======");
                GBSDKManager.getInstance(act).onStop(act);
            }

            @Override
            public void onDestroy() {
                Logger.msg(act, "(默认)========onDestroy=========");
                GBSDKManager.getInstance(act).onDestroy(act);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                Logger.msg(act, "(默认)========onConfigurationChanged==========");
            }

            @Override
            public void onNewIntent(Intent intent) {
                Logger.msg(act, "(默认)========onNewIntent========");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Logger.msg(act, "(默认)========onActivityResult=========");
            }

            @Override
            public void onBackPressed() {
                Logger.msg(act, "(默认)========onBackPressed=========");
                // A back press is turned into the same exit flow the game can start. exit() posts
                // it to the main thread, and the result returns through onExit below.
                BelsaVoSDK.this.exit();
            }

            @Override
            public void onStart() {
                Logger.msg(act, "(默认)========onStart========");
                GBSDKManager.getInstance(act).onStart(act);
            }


            @Override
            public void onRequestPermissionsResult(final int code, final String[] permissions, final int[] grantResults) {
                Logger.msg(act, "BelsaVoSDK onRequestPermissionsResult code =" + code);
                switch (code) {
                    case Constants.REQUEST_ROLE_STORE:
                        // An empty grantResults array, as Android delivers for an interrupted
                        // request, falls to the else branch, so the device agent is still
                        // recorded. Only an explicit denial of the first permission shows the
                        // dialog.
                        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                            //提示请求权限
                            DialogUtil.showRoleView(act, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Button ids are looked up by resource name at click time.
                                    // Both buttons end by killing the app, so the game does not
                                    // continue after a denial.
                                    if (view.getId() == MResource.getIdByName(act, "id", "xq_cancel")) {
                                        //关闭弹窗+结束app
                                        DialogUtil.dismissRoleDialog();
                                        AppUtils.killApp(act);
                                    } else if (view.getId() == MResource.getIdByName(act, "id", "xq_confirm")) {
                                        //跳转到设置页面手动开启
                                        AppUtils.goAppSetting(act);
                                        // After the settings page is opened, this button also
                                        // dismisses the dialog and kills the app, the same as
                                        // cancel.
                                        DialogUtil.dismissRoleDialog();
                                        AppUtils.killApp(act);
                                    }
                                }
                            }, "应用需要存储资源的权限，请开通对应的权限");
                        } else {
                            // This is the recordDeviceAgent that grant() left out when it issued
                            // the request; it runs on the main thread.
                            XQSDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.msg(act, "===========run==============");
                                    GBSDKManager.getInstance(act).recordDeviceAgent();
                                }
                            });

                        }
                        break;
                    // Any other request code is passed unchanged, with its original arrays, to
                    // GBSDKManager's proxy handler on the main thread.
                    default:
                        XQSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                GBSDKManager.getInstance(act).dlProxyActivityOnRequestPermissionsResult(code, permissions, grantResults);
                            }
                        });
                        break;
                }

            }

        });
        // Reads this.sdkParams, which is why initSDK calls parseSDKParams before init. Resource
        // copying and the result listener are set up right after.
        GBSDKManager.getInstance(act).init(sdkParams);
        GBSDKManager.getInstance(act).copyResource();
        // Each callback turns a plugin-library bean into the matching XQSDK bean. Both libraries
        // have classes with the same simple names, hence the fully qualified com.belsavo names
        // below.
        GBSDKManager.getInstance(act).setOnSDKListener(new IGBSDKListener() {
            @Override
            public void onResult(Response response) {

            }

            /**
             * 退出回调
             * @param response
             */
            @Override
            public void onExit(Response response) {
                Logger.msg(Log.getStackTraceString(new Throwable()));
                Logger.msg("xianqingsdk ======= onExit");
                // Copies code, data and message unchanged. Unlike login and pay, exit results are
                // not reduced to a success or error code.
                com.belsavo.sdk.bean.Response res = new com.belsavo.sdk.bean.Response();
                res.setCode(response.getCode());
                res.setData(response.getData());
                res.setMsg(response.getMsg());
                XQSDK.getInstance().onExit(res);
            }

            /**
             * 登录回调
             *
             * @param result
             */
            @Override
            public void onLoginResult(LoginResult result) {
                Logger.msg("xianqingsdk ======= onLoginResult res.getCode() =" + result.getCode());
                final com.belsavo.sdk.bean.LoginResult res = new com.belsavo.sdk.bean.LoginResult();
                // Only the success code carries login time, sign and username through. Any other
                // code is sent as the error code with those three set to null, so a failed login
                // passes no partial credentials to XQSDK.
                if (result.getCode() == Constants.IXREVAN_RESULT_CODE_SUCCESS) {
                    res.setCode(Constants.IXREVAN_RESULT_CODE_SUCCESS);
                    res.setLogintime(result.getLogintime());
                    res.setMsg(result.getMsg());
                    res.setSign(result.getSign());
                    res.setUsername(result.getUsername());
                    XQSDK.getInstance().onLoginResult(res);
                } else {
                    res.setCode(Constants.IXREVAN_RESULT_CODE_ERROR);
                    res.setLogintime(null);
                    res.setMsg(result.getMsg());
                    res.setSign(null);
                    res.setUsername(null);
                    XQSDK.getInstance().onLoginResult(res);
                }
            }

            /**
             * 登出回调
             * @param response
             */
            @Override
            public void onLogout(Response response) {
                // Logout passes only the code; message and data are not copied.
                com.belsavo.sdk.bean.Response res = new com.belsavo.sdk.bean.Response();
                res.setCode(response.getCode());
                XQSDK.getInstance().onLogout(res);
            }

            /**
             * 支付回调
             *
             * @param response
             */
            @Override
            public void onPayResult(Response response) {
                com.belsavo.sdk.bean.Response res = new com.belsavo.sdk.bean.Response();
                // Same rule as login: code 1 passes message, data, amount and pay method through
                // (the amount and method feed the ad reports), any other code becomes 0 with data
                // null.
                if (response.getCode() == Constants.IXREVAN_RESULT_CODE_SUCCESS) {
                    res.setCode(Constants.IXREVAN_RESULT_CODE_SUCCESS);
                    res.setMsg(response.getMsg());
                    res.setData(response.getData());
                    res.setPayMoney(response.getPayMoney());
                    res.setPayMethod(response.getPayMethod());
                    XQSDK.getInstance().onPayResult(res);
                } else {
                    res.setCode(Constants.IXREVAN_RESULT_CODE_ERROR);
                    res.setMsg(response.getMsg());
                    res.setData(null);
                    XQSDK.getInstance().onPayResult(res);
                }
                Logger.debug(act, "支付回调：" + response.getMsg());
            }
        });
    }


    /**
     * 初始化设备信息
     *
     * @param activity
     */
    private void initDevice(Activity activity) {
        // Builds a JSON of the IMEI, the OS release ("android" plus a release of "10" gives
        // "android10"), device type "2" and the parsed app, game and agent values, then writes it
        // to the log. An exception is logged at debug level and not rethrown, so initSDK carries
        // on to init.
        try {
            JSONObject json = new JSONObject();
            json.put("imei", AppUtils.getMobileImei(activity));
            json.put("deviceinfo", "android" + Build.VERSION.RELEASE);
            json.put("device", "2");
            json.put("appid", appid);
            json.put("gameid", gameid);
            json.put("agent", agent);
            Logger.msg(activity, "默认初始化设备信息：" + json);
        } catch (Exception e) {
            Logger.debug(activity, Log.getStackTraceString(e));
        }
    }

    /**
     * 初始化
     *
     * @param act
     * @param sdkParams
     */
    public void initSDK(Activity act, SDKParams sdkParams) {
        // Order matters: the Activity is stored and the parameters parsed before init, because
        // init hands this.sdkParams to GBSDKManager and later calls read this.act.
        this.act = act;
        parseSDKParams(act, sdkParams);
        initDevice(act);
        init(act);
    }


    /**
     * 解析SDK参数
     *
     * @param act
     * @param sdkParams
     */
    private void parseSDKParams(Activity act, SDKParams sdkParams) {
        appid = sdkParams.getString("appID");
        gameid = sdkParams.getString("gameID");
        agent = sdkParams.getString("agent");

        // A fresh map on each call, so a second initSDK replaces the earlier values rather than
        // merging with them.
        this.sdkParams = new HashMap<>();

        // The agent is replaced by AppUtil.getAgent's result before it is stored. Both the map and
        // the agent field, which initDevice logs, hold that value rather than the raw parameter.
        agent = AppUtil.getAgent(act, agent);

        this.sdkParams.put("appID", appid);
        this.sdkParams.put("gameID", gameid);
        this.sdkParams.put("agent", agent);
    }

    /**
     * 登录
     *
     * @param act
     */
    public void login(final Activity act) {
        // Uses the Activity passed in, not the stored field; BelsaVoUser passes XQSDK's context
        // here.
        XQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GBSDKManager.getInstance(act).login();
            }
        });

    }

    /**
     * 登出
     */
    public void logout() {
        // Unlike login and pay, logout and exit take no Activity and use the one stored by
        // initSDK.
        XQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GBSDKManager.getInstance(act).logout();
            }
        });

    }

    /**
     * 退出游戏
     */
    public void exit() {
        // The outcome is not returned here; it arrives later through the onExit listener set in
        // init.
        XQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GBSDKManager.getInstance(act).exit();
            }
        });

    }

    /**
     * 支付
     *
     * @param act       上下文
     * @param payParams 支付参数数据实体
     */
    public void pay(final Activity act, final PayParams payParams) {
        XQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Shows every pay parameter to the player in a long toast before the order is
                // sent.
                T.showLong(act, "支付参数【用户编号：" + payParams.getOpenId() + "，角色编号：" + payParams.getRoleId() + "，角色名称：" + payParams.getRoleName() + "，角色等级：" + payParams.getRoleLevel() + "，金额：" + payParams.getPrice() + "，服务器编号：" + payParams.getServerId() + "，服务器名称：" + payParams.getServerName() + "，商品编号：" + payParams.getProductId() + "，商品名称：" + payParams.getProductName() + "，CP订单号：" + payParams.getOrderID() + "，扩展参数：" + payParams.getAttach() + "】");


                // Field names differ between the two beans: price becomes amount, roleLevel
                // becomes roleLev, roleId becomes roleid and orderID becomes cporderid. The result
                // comes back through onPayResult.
                PayRecord payRecord = new PayRecord();
                payRecord.setOpenId(payParams.getOpenId());
                payRecord.setRoleLev(payParams.getRoleLevel());
                payRecord.setRoleid(payParams.getRoleId());
                payRecord.setRolename(payParams.getRoleName());
                payRecord.setAmount(payParams.getPrice());
                payRecord.setServerid(payParams.getServerId());
                payRecord.setServername(payParams.getServerName());
                payRecord.setProductid(payParams.getProductId());
                payRecord.setProductname(payParams.getProductName());
                payRecord.setAttach(payParams.getAttach());
                payRecord.setCporderid(payParams.getOrderID());
                GBSDKManager.getInstance(act).pay(payRecord);

            }
        });

    }

    /**
     * 统计上报
     *
     * @param userData 统计数据实体类
     */
    public void submitUserData(final Activity act, final UserExtraData userData) {
        // Follows the same pattern as pay: a toast of all fields, then a field-by-field copy into
        // the plugin library's UserExtraData, whose setters match these getters one to one, handed
        // to GBSDKManager.data.
        XQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                T.showLong(act, "数据统计参数【用户编号：" + userData.getUid() + "，区服编号：" + userData.getServerID() + "，区服名称：" + userData.getServerName() + "，角色编号：" + userData.getRoleID() + "，角色等级：" + userData.getRoleLevel() + "，角色名称：" + userData.getRoleName() + "，金币：" + userData.getMoneyNum() + "，类型" + userData.getDataType() + "，扩展参数：" + userData.getAttach() + "】");
                com.privoto.plugin.library.bean.UserExtraData userExtraData = new com.privoto.plugin.library.bean.UserExtraData();
                userExtraData.setAttach(userData.getAttach());
                userExtraData.setDataType(userData.getDataType());
                userExtraData.setMoneyNum(userData.getMoneyNum());
                userExtraData.setRoleID(userData.getRoleID());
                userExtraData.setRoleLevel(userData.getRoleLevel());
                userExtraData.setRoleName(userData.getRoleName());
                userExtraData.setServerID(userData.getServerID());
                userExtraData.setServerName(userData.getServerName());
                userExtraData.setUid(userData.getUid());
                GBSDKManager.getInstance(act).data(userExtraData);
            }
        });

    }
}

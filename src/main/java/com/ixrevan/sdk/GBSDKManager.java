/*
 * Loads a plugin APK bundled in the game's assets, creates its entry class through DLPluginManager
 * and forwards the game's calls (login, pay, logout, role data, lifecycle) to the IPluginManager
 * it gets back. The game must call init first, because copyResource, recordDeviceAgent,
 * checkVersion and getSdkConfigContent all read the stored params map. copyResource copies or
 * refreshes the plugin file, starts the plugin and sets isInited. recordDeviceAgent posts the
 * device binding and, on success, chains into checkVersion, which either signals login through
 * agreement or posts a message to UpgradeHandler to show an update dialog. Most forwarding methods
 * run only while isInited is set, the plugin exists, the static isUpgrade is false and the
 * agreement flag is stored.
 */
package com.ixrevan.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixrevan.sdk.api.Constants;
import com.ixrevan.sdk.bean.Cache;
import com.ixrevan.sdk.upgrade.PrivacyAgreementManager;
import com.ixrevan.sdk.upgrade.UpdateManager;
import com.ixrevan.sdk.utils.AESUtilClient;
import com.ixrevan.sdk.utils.AppUtils;
import com.ixrevan.sdk.utils.JsonUtil;
import com.ixrevan.sdk.utils.SharedPref;
import com.ixrevan.sdk.utils.SimpleHttpUtils;
import com.ixrevan.sdk.utils.T;
import com.privoto.plugin.library.api.IGBSDKListener;
import com.privoto.plugin.library.api.IPluginManager;
import com.privoto.plugin.library.bean.LoginResult;
import com.privoto.plugin.library.bean.PayRecord;
import com.privoto.plugin.library.bean.UserExtraData;
import com.privoto.plugin.library.internal.DLPluginManager;
import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.bean.Response;
import com.belsavo.sdk.utils.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 归贝sdk动态加载管理类
 * 没有界面，只有逻辑
 */
public class GBSDKManager {
    /**
     * The single shared manager; the Context passed to the first getInstance call is kept for the
     * life of the process, and Contexts passed to later calls are ignored.
     */
    private static GBSDKManager instance = null;
    //是否需要升级，升级接口返回需要升级时才为true
    public static boolean isUpgrade = false;
    //需要升级的插件包、游戏包包名
    public static String sdkPackageName = "";
    /**
     * Both package names are set from the response's package_name only when a download url is
     * present, and are reset to "" on every no-upgrade, error and failure path.
     */
    public static String gamePackageName = "";
    /**
     * Stays null if the plugin class cannot be instantiated; every gated method checks it before
     * use.
     */
    private IPluginManager iPluginManager = null;
    private Context mContext;
    /**
     * Becomes true only at the end of copyResource, after the plugin's init returns; no code here
     * sets it back to false.
     */
    private boolean isInited = false;
    /**
     * The same map object the game passed to init, already changed there; it is handed to the
     * plugin's init and read for agent and gameID by the HTTP calls.
     */
    private Map<String, Object> params;
    /**
     * Set only through setOnSDKListener; login uses it to report a refused login.
     */
    public IGBSDKListener igbsdkListener = null;
    private UpgradeHandler upgradeHandler = null;
    private String mOAID = "";
    //配置内容
    private Map<String, Object> res;

    /**
     * The handler keeps the same Context, but only through a WeakReference.
     */
    private GBSDKManager(Context mContext) {
        this.mContext = mContext;
        upgradeHandler = new UpgradeHandler(mContext);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, so later calls
     * return the existing object without synchronizing.
     */
    public static GBSDKManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (GBSDKManager.class) {
                if (instance == null) {
                    instance = new GBSDKManager(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * loadApk must already have run for the package, because its class loader is what loads the
     * entry class.
     */
    private void initPlugin() {
        DLPluginManager dlPluginManager = DLPluginManager.getInstance(mContext);
        //拿到插件的启动类
        ClassLoader classLoader = dlPluginManager.getPackage("com.privoto.plugin").classLoader;
        String mClass = "com.privoto.plugin.PluginManager";
        Class<?> cls = dlPluginManager.loadPluginClass(classLoader, mClass);
        // On any exception the error is only logged, and iPluginManager keeps its previous value,
        // which is null on the first run.
        try {
            iPluginManager = (IPluginManager) cls.newInstance();
        } catch (Exception e) {
            Logger.debug(mContext, Log.getStackTraceString(e));
        }
    }

    /**
     * 通知上层执行登陆
     */
    public void agreement() {
        // Builds a result with the login code and hands it to XQSDK's onResult; checkVersion calls
        // this only on the paths that end without showing an update dialog.
        Response response = new Response();
        response.setCode(Constants.IXREVAN_RESULT_CODE_LOGIN);
        response.setMsg("执行登陆");
        XQSDK.getInstance().onResult(response);
    }

    /**
     * 检查是否需要升级
     */
    public void checkVersion() {
        //插件未初始化，则不检测是否升级
        if (!isInited) {
            // Returns before any request is sent, so neither a dialog nor the login signal
            // follows.
            Logger.debug(mContext, "初始化失败");
            return;
        }
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // isInited is true here, so getVersionCode reports the plugin's real version code instead
        // of 0.
        paramsMap.put("versioncode_sdk", GBSDKManager.this.getVersionCode());
        paramsMap.put("versioncode_game", AppUtils.getAppVersion(GBSDKManager.this.mContext));
        paramsMap.put("gameid", params.get("gameID"));
        paramsMap.put("device_id", AppUtils.getDeviceID(mContext));
        paramsMap.put("deviceinfo", "");
        try {
            paramsMap.put("agent", params.get("agent").toString().split("_")[0]);
        } catch (Exception e) {
            paramsMap.put("agent", params.get("agent").toString());
        }
        try {
            // The part after the first underscore becomes is_c: for agent "1001_2", agent is
            // "1001" and is_c is "2"; for "1001" the split has one element, index 1 throws and
            // is_c falls back to "1".
            paramsMap.put("is_c", params.get("agent").toString().split("_")[1]);
        } catch (Exception e) {
            paramsMap.put("is_c", "1");
        }
        // Sent next to the split parts so the server also receives the unchanged value, e.g.
        // "1001_2".
        paramsMap.put("agent_complete", String.valueOf(params.get("agent")));//完整渠道号
        // The result is handled later in the callback; this method returns as soon as the request
        // is queued.
        SimpleHttpUtils.getInstance(mContext).post(params.get("agent").toString(), Constants.IXREVAN_HTTP_UPGRADE, paramsMap, new SimpleHttpUtils.IHttpCallBackListener() {
            @Override
            public void onSuccess(String data) {
                // The body is decoded first and then parsed; a null or empty map returns quietly,
                // leaving the flags unchanged and sending no login signal.
                String content = AESUtilClient.decode(data);
                Map<String, Object> resultMap = JsonUtil.jsonToMap(content);

                if (resultMap == null || resultMap.isEmpty()) return;

                Logger.debug(mContext, "出参：" + resultMap);
                String code = String.valueOf(resultMap.get("code"));
                String msg = String.valueOf(resultMap.get("msg"));
                // Code "0" is success; a data value that is null, the string "null" or empty means
                // no upgrade is needed, so flags are cleared and login is signalled.
                if ("0".equals(code)) {
                    if ((resultMap.get("data") == null) || ("null".equalsIgnoreCase(String.valueOf(resultMap.get("data")))) || ("".equals(String.valueOf(resultMap.get("data"))))) {
                        Logger.debug(mContext, "不需要升级");
                        //插件走起
                        isUpgrade = false;
                        sdkPackageName = "";
                        gamePackageName = "";
                        agreement();
                        return;
                    }

                    // The cast expects data to be a JSON object holding the update fields.
                    Map<String, Object> updateMap = (Map<String, Object>) resultMap.get("data");
                    /*
                        type:
                          1 ：游戏包
                          2 ：插件包
                        update_status:
                          1：强制用户更新
                          3：用户可以选择更新也可以选择不更新
                        download_url：更新的下载地址
                        package_name 包名
                     */

                    String type = String.valueOf(updateMap.get("type"));
                    String status = String.valueOf(updateMap.get("update_status"));
                    // Message codes: game forced = 1, game optional = 3, plugin forced = 2, plugin
                    // optional = 4. With a url but a status other than "1" or "3", only the
                    // package name is set: no message, no isUpgrade change, no login signal.
                    if ("1".equals(type)) {//游戏包
                        String downloadUrl = String.valueOf(updateMap.get("download_url"));
                        // String.valueOf(null) gives "null", which is not empty, so the raw value
                        // is checked for null separately.
                        if (updateMap.get("download_url") != null && !TextUtils.isEmpty(downloadUrl)) {
                            gamePackageName = String.valueOf(updateMap.get("package_name"));//检测到需要升级才给他赋值包名
                            if ("1".equals(status)) {//强制升级
                                Message message = new Message();
                                message.what = 1;
                                message.obj = downloadUrl;
                                upgradeHandler.sendMessage(message);
                                // The dialog runs later on the handler's thread, but gating takes
                                // effect as soon as this flag is set.
                                isUpgrade = true;
                            } else if ("3".equals(status)) {//建议升级
                                Message message = new Message();
                                message.what = 3;
                                message.obj = downloadUrl;
                                upgradeHandler.sendMessage(message);
                                isUpgrade = true;
                            }
                        } else {
                            isUpgrade = false;
                            Logger.debug(mContext, "游戏升级没有下载地址");
                            gamePackageName = "";
                            sdkPackageName = "";
                            agreement();
                        }
                    } else if ("2".equals(type)) {//sdk插件包
                        String downloadUrl = String.valueOf(updateMap.get("download_url"));
                        if (updateMap.get("download_url") != null && !TextUtils.isEmpty(downloadUrl)) {
                            sdkPackageName = String.valueOf(updateMap.get("package_name"));
                            if ("1".equals(status)) {//强制升级
                                Message message = new Message();
                                message.what = 2;
                                message.obj = downloadUrl;
                                upgradeHandler.sendMessage(message);
                                isUpgrade = true;
                            } else if ("3".equals(status)) {//建议升级
                                Message message = new Message();
                                message.what = 4;
                                message.obj = downloadUrl;
                                upgradeHandler.sendMessage(message);
                                isUpgrade = true;
                            }
                        } else {
                            Logger.debug(mContext, "sdk升级没有下载地址");
                            isUpgrade = false;
                            sdkPackageName = "";
                            gamePackageName = "";
                            agreement();
                        }
                    } else {
                        Logger.debug(mContext, "没有类型的升级");
                        isUpgrade = false;
                        gamePackageName = "";
                        sdkPackageName = "";
                        agreement();
                    }
                } else {
                    // A non-zero code clears the flags but does not call agreement, so no login
                    // signal is sent.
                    isUpgrade = false;
                    Logger.debug(mContext, msg);
                    sdkPackageName = "";
                    gamePackageName = "";
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // A network failure also resets the flags without sending the login signal.
                Logger.debug(mContext, "升级接口报错：" + message);
                isUpgrade = false;
                sdkPackageName = "";
                gamePackageName = "";
            }
        }, SimpleHttpUtils.HTTP.APPLICATION_JSON);
    }

    /**
     * 拷贝插件包到缓存工作目录下
     */
    public void copyResource() {
        File base = AppUtils.getDiskCacheDir(mContext);
        // Records the cache directory path in Constants.baseUrl before anything is copied.
        Constants.baseUrl = base.getAbsolutePath();
        File plugin = new File(base, "updateApk.apk");
        // First run: copy the bundled plugin and store the current game version code, so later
        // runs can tell when the game was updated.
        if (!plugin.exists()) {
            Logger.debug(mContext, "没有存在可用的插件包");
            AppUtils.copyAssets(mContext, "plugin/updateApk.apk", plugin.getAbsolutePath());
            SharedPref.getInstance(mContext).putInt("gameVersion", AppUtils.getAppVersion(mContext));
            Logger.error("文件不存在 AppUtils.getAppVersion(mContext) =" + AppUtils.getAppVersion(mContext));
        } else {
            //获取上次记录的游戏app版本号

            int currentGameVersionCode = SharedPref.getInstance(mContext).getInt("gameVersion", -1);
            Logger.error("文件存在 currentGameVersionCode =" + currentGameVersionCode);
            Logger.error("文件存在 AppUtils.getAppVersion(mContext) =" + AppUtils.getAppVersion(mContext));
            // A game update forces a fresh copy: stored 5, installed 6 → delete, copy, store 6. If
            // the key is missing but the file exists, the default -1 never matches, so it is
            // copied again too.
            if (currentGameVersionCode != AppUtils.getAppVersion(mContext)) {
                plugin.delete();
                Logger.error("原文件删除 =" + plugin.exists());
                AppUtils.copyAssets(mContext, "plugin/updateApk.apk", plugin.getAbsolutePath());
                SharedPref.getInstance(mContext).putInt("gameVersion", AppUtils.getAppVersion(mContext));
            }
        }
        //插件包签名检测
        if (!AppUtils.compareSdkSign(mContext, plugin.getAbsolutePath())) {
            /*
                检测游戏apk的签名与当前插件包签名是否一致
                false - 不一致（重新拷贝插件包）
             */
            T.showLong(mContext, "非法渠道");
            plugin.delete();
            AppUtils.copyAssets(mContext, "plugin/updateApk.apk", plugin.getAbsolutePath());
        }
        // loadApk has to run before initPlugin, because initPlugin reads the loaded package's
        // class loader.
        DLPluginManager dlPluginManager = DLPluginManager.getInstance(mContext);
        dlPluginManager.loadApk(plugin.getAbsolutePath());
        initPlugin();
        // If instantiation failed, isInited stays false, so every gated call stays a silent no-op.
        if (iPluginManager == null) return;
        Logger.msg(mContext, "参数：" + params);
        // params must already be set by init, because the plugin receives it here along with the
        // current debug setting.
        iPluginManager.init(mContext, params, Logger.getDebug(mContext));
        isInited = true;
    }

    /**
     * 角色数据上传 - isInited 为 true、isUpgrade 为 false 且已同意协议才执行
     *
     * @param userExtraData
     */
    public void data(UserExtraData userExtraData) {
        // The same four checks, in the same order, guard every forwarding method below; a failed
        // check simply returns.
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;
        iPluginManager.data(userExtraData);
    }

    /**
     * Unlike the other forwarding methods, this one passes the permission result on without any
     * checks.
     */
    public void dlProxyActivityOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        iPluginManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 退出游戏
     */
    public void exit() {
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;
        iPluginManager.exit();
    }

    /**
     * 获取sdk包名
     *
     * @return
     */
    public String getPackageName() {
        if (!isInited) return "";
        if (iPluginManager != null) {
            // Reads "packageName" from the plugin's package info; a missing key comes back as the
            // string "null".
            return String.valueOf(iPluginManager.getPackageInfo().get("packageName"));
        } else {
            return "";
        }
    }

    /**
     * Callback for getSdkConfigContent: exactly one of the two methods is called, except when the
     * decoded response is empty.
     */
    public interface onGetSdk {
        void onSuccess();

        void onFailure(String msg);
    }
    //获取sdk配置的接口

    public void getSdkConfigContent(final onGetSdk onGetSdkConfig) {
        // The map stays empty, so the request carries no fields; only the agent value goes into
        // the post call.
        Map<String, Object> record = new HashMap<String, Object>();
        Log.e("=============", "getSdkConfigContent: " + params);
        SimpleHttpUtils.getInstance(mContext).post(params.get("agent").toString(), Constants.IXREVAN_SDKCONFIG, record, new SimpleHttpUtils.IHttpCallBackListener() {
            @Override
            public void onSuccess(String data) {
                String content = AESUtilClient.decode(data);
                Map<String, Object> resultMap = JsonUtil.jsonToMap(content);

                // An empty or unparsable response returns without calling either callback.
                if (resultMap == null || resultMap.isEmpty()) return;

                // Any data value that is not a map, such as an error reply, is reported through
                // onFailure with the server's msg.
                if (!(resultMap.get("data") instanceof Map)) {
                    //没有配置内容（如报错的返回），按获取失败处理
                    onGetSdkConfig.onFailure(String.valueOf(resultMap.get("msg")));
                    return;
                }
                res = (Map<String, Object>) resultMap.get("data");
                // The four protocol and popup values are cached only when user_protocol_link is
                // present; each passes through String.valueOf, so a missing one is stored as
                // "null".
                if (res.get("user_protocol_link") != null) {
                    //用户协议
                    Cache.getInstance().setUserProtocolLink(String.valueOf(res.get("user_protocol_link")));
                    //游戏提示
                    Cache.getInstance().setGameProtocol(String.valueOf(res.get("game_anti_addiction_convention")));
                    //政策，隐私协议
                    Cache.getInstance().setUserPrivacyAgreementLink(String.valueOf(res.get("user_privacy_agreement_link")));
                    //弹框配置的信息
                    Cache.getInstance().setSdkPopTextConfig(String.valueOf(res.get("sdk_pop_text_config")));
                }
                //是否显示存储权限弹框
                Cache.getInstance().setIsShowPermission(String.valueOf(res.get("isStoragePermissions")));

                // Called only after res and the Cache values are filled, so the caller can read
                // them from here on.
                onGetSdkConfig.onSuccess();

            }

            @Override
            public void onFailure(int code, String message) {
                // The config request's failure also clears the upgrade flags before reporting the
                // message.
                Logger.debug(mContext, "升级接口报错：" + message);
                isUpgrade = false;
                sdkPackageName = "";
                gamePackageName = "";
                onGetSdkConfig.onFailure(message);
            }
        }, SimpleHttpUtils.HTTP.APPLICATION_JSON);
    }

    /**
     * 获取sdk包版本号
     *
     * @return
     */
    public int getVersionCode() {
        if (!isInited) return 0;
        if (iPluginManager != null) {
            // Parses the plugin's "versionCode" entry, e.g. "12" → 12; before init it returns 0
            // without asking the plugin.
            return Integer.parseInt(String.valueOf(iPluginManager.getPackageInfo().get("versionCode")));
        } else {
            return 0;
        }
    }

    /**
     * 初始化参数
     *
     * @param params 游戏传入的参数
     */
    public void init(Map<String, Object> params) {
        // Changes the caller's map in place: agent, sdk_framework_code and channel are
        // overwritten, then the same map is kept as params.
        Logger.debug(mContext, "init: " + Constants.getHumeSDKChannel(mContext));

        params.put("agent", AppUtils.getChannel(mContext));//渠道
        Logger.debug(mContext, "agent：" + AppUtils.getChannel(mContext));
        params.put("sdk_framework_code", Constants.SDK_FRAMEWORK_CODE);
        params.put("channel", Constants.getHumeSDKChannel(mContext));//打zip包区分号

        this.params = params;
    }

    /**
     * 检测是否同意
     */
    public boolean isAgree() {
        // Only the stored value "1" counts as agreed; the default "0" applies when the key has
        // never been written.
        if (SharedPref.getInstance(mContext).getString("isAgreeAgreement", "0").equals("1")) {
            return true;
        }
        return false;
    }

    /**
     * 展示登陆 - isInited 为 true、isUpgrade 为 false 且已同意协议才正常登陆
     */
    public void login() {
        // Login opens only when all four gate conditions hold; any failed one shows the same
        // upgrade toast.
        if ((isInited) && (iPluginManager != null) && (!isUpgrade) && (isAgree())) {
            iPluginManager.showLogin();
        } else {
            //限制登录，提示升级
            Toast.makeText(mContext, "当前版本异常，强制升级", Toast.LENGTH_SHORT).show();
            // The refusal reaches the game only if setOnSDKListener ran after the plugin was
            // initialized.
            if (igbsdkListener != null) {
                LoginResult loginResult = new LoginResult();
                loginResult.setCode(Constants.IXREVAN_RESULT_CODE_ERROR);
                loginResult.setMsg("限制登录，当前需要升级");
                igbsdkListener.onLoginResult(loginResult);
                Logger.debug(mContext, "限制登录，当前需要升级 isAgree" + isAgree() + "---isUpgrade---" + isUpgrade);
            }
        }
    }

    public void logout() {
        // Gated like the other forwarding calls; before init or agreement, logout does nothing and
        // gives no callback.
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;
        iPluginManager.logout();
    }

    /**
     * 生命周期
     *
     * @param activity
     */
    public void onDestroy(Activity activity) {
        // Lifecycle calls are dropped silently while gated, so the plugin may see onResume without
        // an earlier onStart.
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;
        iPluginManager.onDestroy(activity);
    }

    /**
     * The activity is passed on unchanged; the same four checks apply.
     */
    public void onPause(Activity activity) {
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;

        iPluginManager.onPause(activity);
    }

    /**
     * Same gate; while an upgrade is pending the plugin gets no resume events.
     */
    public void onResume(Activity activity) {
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;

        iPluginManager.onResume(activity);
    }

    /**
     * Same gate as the other lifecycle forwards.
     */
    public void onStart(Activity activity) {
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;

        iPluginManager.onStart(activity);
    }

    /**
     * Same gate as the other lifecycle forwards.
     */
    public void onStop(Activity activity) {
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;

        iPluginManager.onStop(activity);
    }

    /**
     * 上传订单信息，拉起支付
     *
     * @param payRecord
     */
    public void pay(PayRecord payRecord) {
        // A pay request made before init, during an upgrade or before agreement is dropped with no
        // result sent to the game.
        if (!isInited) return;
        if (iPluginManager == null) return;
        if (isUpgrade) return;
        if (!isAgree()) return;

        iPluginManager.showPay(payRecord);
    }

    /**
     * 设备号归属
     */
    public void recordDeviceAgent() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // This endpoint takes game_id, although the upgrade request sends the same value as
        // gameid.
        paramsMap.put("game_id", params.get("gameID"));
        paramsMap.put("device_id", AppUtils.getDeviceID(mContext));
        paramsMap.put("versioncode_sdk", getVersionCode());
        // Device info and the emulator flag are joined with "#", e.g. "info#true".
        paramsMap.put("deviceinfo", AppUtils.getDeviceInfo() + "#" + params.get("isEmulator"));
        try {
            paramsMap.put("agent", params.get("agent").toString().split("_")[0]);
        } catch (Exception e) {
            // If agent is missing, toString throws twice, and "null" is written into both maps so
            // that the post call below still gets a string.
            try {
                paramsMap.put("agent", params.get("agent").toString());
            } catch (Exception ex) {
                paramsMap.put("agent", "null");
                params.put("agent", "null");
            }
        }
        try {
            paramsMap.put("is_c", params.get("agent").toString().split("_")[1]);
        } catch (Exception e) {
            paramsMap.put("is_c", "1");
        }
        paramsMap.put("agent_complete", String.valueOf(params.get("agent")));//完整渠道号

        // Success with code "0" is the only way checkVersion runs from here; any other result is
        // only logged.
        SimpleHttpUtils.getInstance(mContext).post(params.get("agent").toString(), Constants.IXREVAN_DEVICEAGENTBOUND, paramsMap, new SimpleHttpUtils.IHttpCallBackListener() {
            @Override
            public void onSuccess(String data) {
                String content = AESUtilClient.decode(data);
                Map<String, Object> resultMap = JsonUtil.jsonToMap(content);

                if (resultMap == null || resultMap.isEmpty()) return;

                Logger.debug(mContext, "出参：" + resultMap);
                String code = String.valueOf(resultMap.get("code"));
                String msg = String.valueOf(resultMap.get("msg"));
                if ("0".equals(code)) {
                    //检查版本
                    checkVersion();
                } else {
                    Logger.debug(mContext, msg);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Logger.debug(mContext, "记录设备号归属接口报错：" + message);
            }
        }, SimpleHttpUtils.HTTP.APPLICATION_JSON);
    }

    /**
     * set回调监听
     *
     * @param iGBSDKListener
     */
    public void setOnSDKListener(IGBSDKListener iGBSDKListener) {
        // The listener is ignored before the plugin is up, so this must be called after
        // copyResource has finished.
        if (!isInited) return;
        if (iPluginManager == null) return;
        igbsdkListener = iGBSDKListener;
        iPluginManager.setOnSDKListener(iGBSDKListener);
    }

    /**
     * A static nested class holds no reference to the outer manager, and the Context is weak, so a
     * queued message keeps neither alive.
     */
    private static class UpgradeHandler extends Handler {
        private final WeakReference<Context> mContext;

        public UpgradeHandler(Context context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            Context context = mContext.get();
            // If the Context has already been collected, the message is dropped without showing a
            // dialog.
            if (context == null) {
                super.handleMessage(msg);
                return;
            }
            String url = String.valueOf(msg.obj);
            // The third showDialog argument is 1 for the game or 2 for the plugin; the fourth is 1
            // for forced or 3 for optional, matching the response's type and update_status.
            switch (msg.what) {
                case 1://强制游戏升级
                    UpdateManager.getInstance().showDialog(context, url, 1, 1);
                    break;
                case 2://强制sdk插件包升级
                    UpdateManager.getInstance().showDialog(context, url, 2, 1);
                    break;
                case 3://建议游戏升级
                    UpdateManager.getInstance().showDialog(context, url, 1, 3);
                    break;
                case 4://建议sdk插件包升级
                    UpdateManager.getInstance().showDialog(context, url, 2, 3);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 显示用户协议弹框
     *
     * @param onAgreementClickListener
     */
    public void showAgreement(final PrivacyAgreementManager.OnAgreementClickListener onAgreementClickListener) {
        // The listener goes into a static field before the dialog is shown, so it is in place when
        // the dialog's buttons report back.
        PrivacyAgreementManager.onAgreementClickListener = onAgreementClickListener;
        PrivacyAgreementManager.getInstance().showDialog(mContext);
    }
}

/*
 * Starts up to three attribution SDKs (GDTAction, TurboAgent and AppLog) from the keys passed to
 * douYinStatistics, and records in static flags which ones were set up. sdkPaySuccess and
 * sdkRegisterSuccess then forward each event only to the SDKs whose flag is set. douYinStatistics
 * must therefore run first; until it does, every flag is false and both event methods do nothing.
 * Each SDK block is independent, so a missing key for one leaves the others untouched.
 */
package com.belsavo.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;
import com.belsavo.sdk.utils.Logger;

import java.math.BigDecimal;

/**
 * 抖音统计
 */

public class DouyinManager {
    /**
     * Set only when douYinStatistics gets a non-empty AppLog key; it gates the GameReportHelper
     * calls. Like the other two flags, it is static and is overwritten on every init call.
     */
    public static boolean isEnable=false;
    public static boolean isKwEnable=false;
    /**
     * Needs both the GDT app id and the key to be non-empty.
     */
    public static boolean isTXEnable=false;

    /**
     * An empty or null channel is replaced by "default" for all three SDKs, so each one always
     * receives some channel string.
     */
    public static void douYinStatistics(Context context,String channel,String douyinAppKey,String kwAppId,String kwAppName,String txAppId,String txAppKey){
        if(!TextUtils.isEmpty(txAppId)&&!TextUtils.isEmpty(txAppKey)){
            isTXEnable = true;
            Logger.msg(context, "douYinStatistics  tx txAppId: "+txAppId+"------ txAppkey: ***"+"------ channel: "+channel);
            if (!TextUtils.isEmpty(channel)) {
                GDTAction.init(context,txAppId,txAppKey, ChannelType.CHANNEL_TENCENT,channel);
            }else{
                GDTAction.init(context,txAppId,txAppKey, ChannelType.CHANNEL_TENCENT,"default");
            }
            // start() follows init in the same block, so the action SDK never starts without its
            // keys.
            GDTAction.start();
        }else{
            isTXEnable = false;
        }

        if(!TextUtils.isEmpty(kwAppId)&&!TextUtils.isEmpty(kwAppName)){
            isKwEnable = true;
            Logger.msg(context, "douYinStatistics  kw kwAppId: "+kwAppId+"------ kwAppName: "+kwAppName+"------ channel: "+channel);
            if(!TextUtils.isEmpty(channel)){
                // TurboAgent is initialised only when the current process name equals the package
                // name, that is, in the app's main process. If getProcessName returns null, equals
                // is false and init is skipped.
                if (context.getApplicationContext().getPackageName().equals(getProcessName(context.getApplicationContext()))) {
                    TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context.getApplicationContext())
                            .setAppId(kwAppId)
                            .setAppName(kwAppName)
                            .setAppChannel(channel)
                            .setEnableDebug(true)
                            .build());
                }
            }else{
                if (context.getApplicationContext().getPackageName().equals(getProcessName(context.getApplicationContext()))) {
                    TurboAgent.init(TurboConfig.TurboConfigBuilder.create(context.getApplicationContext())
                            .setAppId(kwAppId)
                            .setAppName(kwAppName)
                            .setAppChannel("default")
                            .setEnableDebug(true)
                            .build());

                }
            }
        }else{
            isKwEnable = false;
        }

        if (TextUtils.isEmpty(douyinAppKey)) {
            isEnable = false;
        } else {
            isEnable=true;
            Logger.msg(context, "douYinStatistics: "+douyinAppKey+"------"+channel);
            if(!TextUtils.isEmpty(channel)){
                InitConfig config = new InitConfig(douyinAppKey, channel);
                config.setUriConfig(0);
                config.setEnablePlay(true);
                config.setAbEnable(false);
                config.setAutoStart(true);
                // Encryption and compression follow the SDK "debug" parameter, and a missing value
                // counts as false.
                AppLog.setEncryptAndCompress(XQSDK.getInstance().getSDKParams().getBoolean("debug")==null?false:XQSDK.getInstance().getSDKParams().getBoolean("debug"));
                AppLog.init(context.getApplicationContext(), config);
                Logger.msg(context, "douYinStatistics: "+douyinAppKey+"------"+channel);
            }else {
                InitConfig config = new InitConfig(douyinAppKey, "default");
                config.setUriConfig(0);
                // Unlike the channel branch above, this branch also turns on AppLog's own log
                // output.
                config.setLogEnable(true);
                config.setEnablePlay(true);
                config.setAbEnable(false);
                config.setAutoStart(true);
                AppLog.setEncryptAndCompress(XQSDK.getInstance().getSDKParams().getBoolean("debug")==null?false:XQSDK.getInstance().getSDKParams().getBoolean("debug"));
                AppLog.init(context.getApplicationContext(), config);
            }

        }
    }

    /**
     * Scans the running app processes for the entry whose pid matches this process and returns its
     * name. It returns null if there is no match or if any call throws, such as a null process
     * list.
     */
    public static String getProcessName(Context context) {
        String processName = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager
                    .getRunningAppProcesses()) {
                if (processInfo.pid == myPid) {
                    processName = processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * amount is a decimal string in yuan, and each SDK receives it in its own unit. A non-numeric
     * amount throws NumberFormatException from BigDecimal or parseDouble, and nothing here catches
     * it.
     */
    public static void sdkPaySuccess(String amount, String payType) {
        if (isEnable && !TextUtils.isEmpty(amount)) {
            // Douyin takes whole yuan: a decimal amount such as "6.5" is reported as 6.
            GameReportHelper.onEventPurchase("", "", "", 1, payType, "¥", true, new BigDecimal(amount).intValue());
        }

        if(isKwEnable&& !TextUtils.isEmpty(amount)){
            // TurboAgent receives the amount unrounded: "6.5" arrives as 6.5.
            TurboAgent.onPay(Double.parseDouble(amount));
        }

        if(isTXEnable && !TextUtils.isEmpty(amount)){
            BigDecimal decimal = new BigDecimal(amount);
            // Converts yuan to integer cents: "6.5" becomes 650. Fractions below a cent are
            // truncated, so "0.999" becomes 99.
            int cents = decimal.multiply(new BigDecimal(100)).intValue();
            // Only "alipay" and "wechat" are reported, after trimming; any other payType sends
            // nothing to GDT. payType must be non-null whenever the GDT flag is set.
            if (TextUtils.equals("alipay", payType.trim())) {
                ActionUtils.onPurchase("", "", "", 1,"支付宝", "CNY", cents, true);
            }else if(TextUtils.equals("wechat", payType.trim())){
                ActionUtils.onPurchase("", "", "", 1,"微信支付", "CNY", cents, true);
            }
        }
    }

    /**
     * Sends a registration event, with no user data, to each enabled SDK.
     */
    public static void sdkRegisterSuccess() {
        if (isEnable) {
            GameReportHelper.onEventRegister(" BELSAVO_REGISTER_SUCCESS", true);
        }

        if(isKwEnable){
            TurboAgent.onRegister();
        }

        if(isTXEnable){
            ActionUtils.onRegister("WeChat", true);
        }
    }
}

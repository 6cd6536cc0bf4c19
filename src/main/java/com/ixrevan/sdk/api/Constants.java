/*
 * Holds shared constants for the SDK, namely endpoint addresses, resource type names, file names,
 * result codes and notification identifiers, plus one helper that reads the install channel. The
 * three endpoint constants are computed once during class initialization from the host field.
 * Assigning that public host field later leaves them unchanged.
 */
package com.ixrevan.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.belsavo.sdk.utils.Logger;
import com.kwai.monitor.payload.TurboHelper;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class Constants {
    public static final String IXREVAN_MAIN_SUCCESS = "0";
    public static final String OS = "0";//0安卓
    public static final String IXREVAN_SDKCONFIG;
    public static final String IXREVAN_DEVICEAGENTBOUND;
    public static String baseUrl = "";
    /**
     * Static initializers run in textual order, so once class initialization ends this field holds
     * the static block's value rather than this one, unless some caller assigns it again.
     */
    public static String IXREVAN_BASE_HTTP_ADDRESS = "http://potest.sdkhost.example";//测试
    public static final String IXREVAN_HTTP_UPGRADE;

    //正式地址
    static {
        // All derived endpoints below are built from this production host, unless the system
        // property ixrevan.base.address names another.
        IXREVAN_BASE_HTTP_ADDRESS = System.getProperty("ixrevan.base.address", "https://po.sdkhost.example");
        // Each endpoint is the host with a fixed path appended directly, so a host value ending in
        // a slash produces a doubled slash before the path.
        IXREVAN_HTTP_UPGRADE = IXREVAN_BASE_HTTP_ADDRESS + "/po/api/sdk/upgrade/upgrade";
        IXREVAN_SDKCONFIG = IXREVAN_BASE_HTTP_ADDRESS + "/po/api/sdk/deduction/getSdkConfig";
        IXREVAN_DEVICEAGENTBOUND = IXREVAN_BASE_HTTP_ADDRESS + "/po/api/sdk/upgrade/deviceAgentBound";
    }



    public static final String STYLE = "style";
    public static final String ID = "id";
    public static final String LAYOUT = "layout";
    public static final String DRAWABLE = "drawable";
    public static final String ANIM = "anim";
    public static final String COLOR = "color";
    //打包apk的名称
    public static final String APK_NAME = "updateApk.apk";
    public static final String APK_GAME_NAME = "updateGame.apk";

    /**
     * 打包apk的签名文件md5值
     */
    public static final String APK_SIGN_VALUE = "068D9A69D15874B06B25E23551C1700A";



    public static final String DeviceIdPrefix = "Device_";
    public static final int REQUEST_ROLE_STORE = 100;
    public static final String IS_AGREE_AGREEMENT = "isAgreeAgreement";
    public static final String ERROR_MSG = "同意协议";
    public static final String IS_AGREE_PERMISSION = "is_agree_permission";

    public static final String DIMEN = "dimen";

    public static final int SDK_FRAMEWORK_CODE = 24;
    /**
     * These int codes use 1 for success and 0 for failure, whereas the string IXREVAN_MAIN_SUCCESS
     * above uses "0" for success.
     */
    public static final int IXREVAN_RESULT_CODE_SUCCESS = 1;                         // 成功
    public static final int IXREVAN_RESULT_CODE_LOGIN = 2;                           // 提示用户登录界面
    public static final int IXREVAN_RESULT_CODE_ERROR = 0;                         // 失败
    public static final String NOTIFICATION_ID = "belsavo_id";
    public static final String NOTIFICATION_NAME = "belsavo_name";
    /**
     * Falls through to the next reader only when the previous one returned null or an empty
     * string; if all three come back empty, the last result is returned as is. Any exception from
     * any reader stops the search and yields null, so a throw from the first reader means the
     * other two are never tried.
     */
    public static String getHumeSDKChannel(Context context) {

        try {
            // 依次尝试各渠道读取方式，取第一个非空值
            String channel = ChannelReaderUtil.getChannel(context);
            if (TextUtils.isEmpty(channel)) {
                channel = HumeSDK.getChannel(context);
            }
            if (TextUtils.isEmpty(channel)) {
                channel = TurboHelper.getChannel(context);
            }
            Logger.msg("getHumeSDKChannel =" + channel);
            return channel;
        } catch (Exception e) {
            return null;
        }

    }
}

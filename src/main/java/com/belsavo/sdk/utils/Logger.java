package com.belsavo.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.belsavo.sdk.XQSDK;
import com.belsavo.sdk.bean.SDKParams;

/**
 * The SDK's log. msg and error always write; debug writes only when the "debug" SDK param is
 * true. A null Context is allowed: before the params are loaded it only means debug is off.
 */
public class Logger {
    private static final String TAG = "XQSDK";

    private Logger() {
    }

    public static void debug(Context context, String msg) {
        if (getDebug(context)) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * The "debug" SDK param; false when it is missing or the params can't be read yet.
     */
    public static boolean getDebug(Context context) {
        SDKParams params = XQSDK.getInstance().getSDKParams();
        if (params == null && context != null) {
            params = XQSDK.getInstance().getSDKParams(context);
        }
        Boolean debug = params == null ? null : params.getBoolean("debug");
        return debug != null && debug;
    }

    public static void msg(Context context, String msg) {
        msg(msg);
    }

    public static void msg(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}

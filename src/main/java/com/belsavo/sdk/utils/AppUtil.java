package com.belsavo.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ixrevan.sdk.utils.AppUtils;

/**
 * Resolves the agent (channel) that the SDK reports.
 */
public class AppUtil {
    private AppUtil() {
    }

    /**
     * The channel written into the app's package, else the configured agent.
     */
    public static String getAgent(Context context, String configured) {
        String channel = AppUtils.getChannel(context);
        if (TextUtils.isEmpty(channel) || "default".equals(channel)) {
            return TextUtils.isEmpty(configured) ? channel : configured;
        }
        return channel;
    }
}

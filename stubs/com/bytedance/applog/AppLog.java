// Stand-in for the ByteDance AppLog ad-attribution SDK (outside SDK, not served): logs and records what it is given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    private static final String TAG = "AppLog";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private AppLog() {
    }

    public static void setEncryptAndCompress(boolean enable) {
        record("setEncryptAndCompress " + enable);
    }

    /**
     * Only logs and records the app id and channel; the real SDK starts reporting here.
     */
    public static void init(Context context, InitConfig config) {
        String line;
        if (config == null) {
            line = "init null";
        } else {
            line = "init appId=" + config.getAppId() + " channel=" + config.getChannel();
        }
        record(line);
    }

    private static void record(String line) {
        Log.d(TAG, line);
        EVENTS.add(line);
    }
}

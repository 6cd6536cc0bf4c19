// Stand-in for the Kuaishou ad-attribution SDK (outside SDK, not served): logs and records what it is given.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every method only logs and appends to EVENTS; the real SDK reports these events for attribution.
 */
public class TurboAgent {

    private static final String TAG = "TurboAgent";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private TurboAgent() {
    }

    public static void init(TurboConfig config) {
        String line;
        if (config == null) {
            line = "init null";
        } else {
            line = "init appId=" + config.getAppId()
                    + " appName=" + config.getAppName()
                    + " channel=" + config.getAppChannel()
                    + " debug=" + config.isEnableDebug();
        }
        record(line);
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause " + activityName(activity));
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume " + activityName(activity));
    }

    public static void onPay(double amount) {
        record("onPay " + amount);
    }

    public static void onRegister() {
        record("onRegister");
    }

    private static String activityName(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }

    private static void record(String line) {
        Log.d(TAG, line);
        EVENTS.add(line);
    }
}

// Stand-in for the ByteDance AppLog game event helpers (outside SDK, not served): logs and records what it is given.
package com.bytedance.applog.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {

    private static final String TAG = "GameReportHelper";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private GameReportHelper() {
    }

    /**
     * Only logs and records the purchase fields; the real helper reports a purchase event.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        record("onEventPurchase type=" + type + " name=" + name + " id=" + id + " num=" + num
                + " channel=" + channel + " currency=" + currency + " success=" + success
                + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean success) {
        record("onEventRegister method=" + method + " success=" + success);
    }

    private static void record(String line) {
        Log.d(TAG, line);
        EVENTS.add(line);
    }
}

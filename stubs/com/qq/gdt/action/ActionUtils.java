// Stand-in for the Tencent GDT action helpers (outside SDK, not served): logs and records what it is given.
package com.qq.gdt.action;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionUtils {

    private static final String TAG = "ActionUtils";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private ActionUtils() {
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String payChannel, String currency, int value, boolean success) {
        record("onPurchase type=" + contentType + " name=" + contentName + " id=" + contentId
                + " num=" + contentNumber + " payChannel=" + payChannel + " currency=" + currency
                + " value=" + value + " success=" + success);
    }

    public static void onRegister(String method, boolean success) {
        record("onRegister method=" + method + " success=" + success);
    }

    private static void record(String line) {
        Log.d(TAG, line);
        EVENTS.add(line);
    }
}

// Stand-in for the Tencent GDT ad-attribution SDK (outside SDK, not served): logs and records what it is given.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    private static final String TAG = "GDTAction";

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private GDTAction() {
    }

    public static void init(Context context, String appId, String appKey, ChannelType channelType, String channel) {
        record("init appId=" + appId + " appKey=" + appKey + " channelType=" + channelType + " channel=" + channel);
    }

    public static void start() {
        record("start");
    }

    public static void logAction(String action) {
        record("logAction " + action);
    }

    private static void record(String line) {
        Log.d(TAG, line);
        EVENTS.add(line);
    }
}

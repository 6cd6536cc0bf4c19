// Stand-in for the ByteDance Hume channel reader (outside SDK, not served): the app carries no Hume channel, so it answers "".
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {

    private static final String TAG = "HumeSDK";

    private HumeSDK() {
    }

    /** Never null: the answer ends up in an HTTP header. */
    public static String getChannel(Context context) {
        Log.d(TAG, "getChannel -> \"\" (no Hume channel in the package)");
        return "";
    }
}

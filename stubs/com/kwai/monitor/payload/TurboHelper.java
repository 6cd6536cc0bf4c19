// Stand-in for the Kuaishou channel reader (outside SDK, not served): the app carries no Kuaishou channel, so it answers "".
package com.kwai.monitor.payload;

import android.content.Context;
import android.util.Log;

public class TurboHelper {

    private static final String TAG = "TurboHelper";

    private TurboHelper() {
    }

    /** Never null: the answer ends up in an HTTP header. */
    public static String getChannel(Context context) {
        Log.d(TAG, "getChannel -> \"\" (no Kuaishou channel in the package)");
        return "";
    }
}

// Stand-in for the VasDolly channel reader (outside SDK, not served): the app carries no VasDolly channel, so it answers "".
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.util.Log;

public class ChannelReaderUtil {

    private static final String TAG = "ChannelReaderUtil";

    private ChannelReaderUtil() {
    }

    /** Never null: the answer ends up in an HTTP header. */
    public static String getChannel(Context context) {
        Log.d(TAG, "getChannel -> \"\" (no VasDolly channel in the package)");
        return "";
    }
}

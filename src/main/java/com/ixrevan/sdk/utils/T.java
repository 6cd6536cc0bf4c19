package com.ixrevan.sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Description: 自定义Toast封装
 */
public class T {
    private T() {
        // Throwing here also blocks creation through reflection.
        throw new UnsupportedOperationException("T cannot be instantiated");
    }

    /**
     * Show the toast for a short period of time
     */
    public static void showShort(Context mContex, CharSequence message) {
        // Must run on a thread with a Looper, such as the main thread.
        Toast.makeText(mContex, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show the view for a long period of time
     */
    public static void showLong(Context mContext, CharSequence message) {
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }
}

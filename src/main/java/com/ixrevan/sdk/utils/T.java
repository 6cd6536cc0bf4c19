package com.ixrevan.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
    public static void showShort(Context context, CharSequence message) {
        // Must run on a thread with a Looper, such as the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show the view for a long period of time
     */
    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Show a long toast from any thread: it is posted to the main looper.
     */
    public static void showAlwaysLong(final Context context, final CharSequence message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showLong(context, message);
            }
        });
    }
}

/*
 * Holds one static, non-cancelable loading Dialog. showLoading builds a new one unless one is
 * already showing, and hideLoading dismisses it and drops the reference.
 */
package com.ixrevan.sdk.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.ixrevan.sdk.utils.MResource;

/**
 * One loading dialog (layout ixrevan_loading) at a time.
 */
public class LoadingUtils {
    private static Dialog loading;

    private LoadingUtils() {
    }

    public static void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoading builds a new
        // dialog with the context it is given.
        loading = null;
    }

    /**
     * Does nothing while a loading dialog is already showing.
     */
    public static void showLoading(Context context) {
        if (loading != null && loading.isShowing()) {
            return;
        }
        loading = new Dialog(context, MResource.getIdByName(context, "style", "IXREVAN_Main_Custom_Dialog"));
        // Not cancelable, so the player cannot dismiss it; hideLoading dismisses it.
        loading.setCancelable(false);
        loading.setContentView(LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "ixrevan_loading"), null));
        loading.show();
    }
}

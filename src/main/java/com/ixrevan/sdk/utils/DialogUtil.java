/*
 * Keeps at most one role dialog open at a time. showRoleView first dismisses any earlier one,
 * fills the layout found by resource name and puts the caller's listener on both buttons. It then
 * shows a dialog that back and outside touches can't cancel, so closing it is left to that
 * listener or to dismissRoleDialog.
 */
package com.ixrevan.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The role dialog (layout ixrevan_role_view): a message and the buttons xq_cancel and xq_confirm,
 * both handed to the caller's listener.
 */
public class DialogUtil {
    /**
     * Tied to the Activity it was built with; null when no dialog is held.
     */
    private static Dialog roleDialog;

    private DialogUtil() {
    }

    public static void dismissRoleDialog() {
        if (roleDialog != null && roleDialog.isShowing()) {
            roleDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a stale dialog isn't kept.
        roleDialog = null;
    }

    public static void showRoleView(Activity activity, View.OnClickListener listener, String message) {
        dismissRoleDialog();
        View view = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "ixrevan_role_view"), null);
        ((TextView) view.findViewById(MResource.getIdByName(activity, "id", "tv_hint"))).setText(message);
        view.findViewById(MResource.getIdByName(activity, "id", "xq_cancel")).setOnClickListener(listener);
        // Both buttons get one listener, which has to tell them apart by view id.
        view.findViewById(MResource.getIdByName(activity, "id", "xq_confirm")).setOnClickListener(listener);
        roleDialog = new Dialog(activity, MResource.getIdByName(activity, "style", "IXREVAN_Main_Custom_Dialog"));
        roleDialog.setCancelable(false);
        roleDialog.setCanceledOnTouchOutside(false);
        roleDialog.setContentView(view);
        roleDialog.show();
    }
}

/*
 * Shows a dialog with the privacy agreement text from Cache; the back key and outside touches do
 * not close it. Its buttons report the user's choice through the static onAgreementClickListener.
 * showDialog inflates a fresh layout and dialog on every call via init, then connects the four
 * clickable views to one shared handler. Agree or refuse dismisses the dialog and clears the
 * singleton, while the two link views open the user or privacy agreement page through
 * WebViewManager. onAgreementClickListener must be set before the user taps agree or refuse.
 */
package com.ixrevan.sdk.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrevan.sdk.bean.Cache;
import com.ixrevan.sdk.utils.AppHelper;
import com.ixrevan.sdk.utils.MResource;
import com.belsavo.sdk.utils.Logger;

public class PrivacyAgreementManager {
      //协议弹窗按钮的回调接口
    public interface OnAgreementClickListener {
        void agree();
        void cancel();
    }

    private LinearLayout lbAgreement;
    /**
     * Static and set by the caller; read when agree or refuse is tapped.
     */
    public static OnAgreementClickListener onAgreementClickListener;
    private TextView tvAgreementContent ,gameUserAgreement, gamePrivacyAgreement , tvAgreementRefuse,tvAgreementAffirm;
    private Dialog dialog;
    private Context context;
    public View view;
    /**
     * Created on first use by getInstance and reset to null by dismissDialog.
     */
    private static PrivacyAgreementManager privacyAgreementManager;

    /**
     * Creates the instance on first use, checking again under the class lock.
     */
    public static PrivacyAgreementManager getInstance() {
        if (privacyAgreementManager == null) {
            synchronized (PrivacyAgreementManager.class) {
                if (privacyAgreementManager == null) {
                    privacyAgreementManager = new PrivacyAgreementManager();
                }
            }
        }
        return privacyAgreementManager;
    }

    /**
     * Rebuilds dialog and view on each call. initUI must run after the inflate because it looks up
     * its views inside view.
     */
    public void init(Context ctx) {
        this.context = ctx;
        dialog = new Dialog(ctx, MResource.getIdByName(ctx, "style", "IXREVAN_Main_Custom_Dialog"));
        //加载提示框的布局
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "ixrevan_privacy_agreement"), null);
        initUI();
        initView();

        // Neither the back key nor an outside touch closes it, so only agree or refuse ends the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
    }

    private void initUI() {
        lbAgreement = view.findViewById(MResource.getIdByName(context, "id", "lb_agreement"));
        tvAgreementContent = view.findViewById(MResource.getIdByName(context, "id", "tv_agreement_content"));
        gameUserAgreement = view.findViewById(MResource.getIdByName(context, "id", "game_user_agreement"));
        gamePrivacyAgreement = view.findViewById(MResource.getIdByName(context, "id", "game_privacy_agreement"));
        tvAgreementRefuse = view.findViewById(MResource.getIdByName(context, "id", "tv_agreement_refuse"));
        tvAgreementAffirm = view.findViewById(MResource.getIdByName(context, "id", "tv_agreement_affirm"));

        // Fixes the agreement box height at 260 dp, converted to pixels.
        lbAgreement.setLayoutParams( new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppHelper.dip2px(context, 260)));

        String content = Cache.getInstance().getSdkPopTextConfig();
        Log.e("----------", "onCreate: "+content );
        // Without cached text, the layout's own text stays and a network error toast is shown.
        if(!TextUtils.isEmpty(content)){
            tvAgreementContent.setText(content);
        }else{
            Toast.makeText(context,"网络连接错误",Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(){
        tvAgreementRefuse.setOnClickListener(onclick);
        tvAgreementAffirm.setOnClickListener(onclick);
        gameUserAgreement.setOnClickListener(onclick);
        gamePrivacyAgreement.setOnClickListener(onclick);
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by id; agree and refuse dismiss this dialog before calling the
            // listener.
            if (tvAgreementRefuse.getId() == v.getId()) {
                dismissDialog();
                onAgreementClickListener.cancel();
            } else if (tvAgreementAffirm.getId() == v.getId()) {
                dismissDialog();
                onAgreementClickListener.agree();
            } else if (gameUserAgreement.getId() == v.getId()) {
                // Any open web dialog is closed first, so only one page shows at a time; the
                // agreement dialog stays open beneath it.
                WebViewManager.getInstance().dismissDialog();
                WebViewManager.getInstance().showDialog(context, "用户协议", Cache.getInstance().getUserProtocolLink());
            } else if (gamePrivacyAgreement.getId() == v.getId()) {
                WebViewManager.getInstance().dismissDialog();
                WebViewManager.getInstance().showDialog(context, "隐私协议", Cache.getInstance().getUserPrivacyAgreementLink());
            }
        }
    };

    /**
     * dialog is nulled only if it was showing. The singleton is cleared in every case, so the next
     * getInstance returns a new manager.
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
            privacyAgreementManager = null;
        } catch (Exception e) {
            Logger.debug(context, Log.getStackTraceString(e));
        }
    }

    /**
     * 初始化并显示隐私协议对话框
     */
    public void showDialog(Context ctx) {
        // init runs on every call, so each show uses a newly built dialog; errors are only logged
        // through Logger.
        try {
            init(ctx);
            if (dialog != null) {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            Logger.debug(ctx, Log.getStackTraceString(e));
        }
    }
}

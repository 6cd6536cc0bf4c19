/*
 * Shows a non-cancelable prompt with links to the user agreement and the privacy policy.
 * showDialog is the entry point: it builds the instance, fills in the URLs and listener, then
 * shows it. The content lives in an inner AlertDialog, not in this Dialog itself, and dismiss is
 * overridden to close that inner dialog. Agreeing closes the prompt and calls onAgreed; declining
 * closes it, finishes the activity and exits the process.
 */
package com.u8.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.u8.sdk.plugin.utils.ResourceHelper;

public class U8ProtocolDialog extends Dialog {

    private AlertDialog ad;
    private Activity context;
    private String userAgreement;
    private String privacypolicy;
    /**
     * Because the inner dialog cannot be cancelled, neither the back key nor a touch outside can
     * close it; only the two buttons can.
     */
    public U8ProtocolDialog(Activity _context, int theme) {
        super(_context, theme);
        context = _context;
        ad = new AlertDialog.Builder(_context).create();
        ad.setCancelable(false);
        ad.setCanceledOnTouchOutside(false);
        ad.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
    }


    public static void showDialog(Activity context,String userAgreement,String privacy,IProtocolListener listener){
        // The theme and every view id are looked up by resource name through ResourceHelper.
        U8ProtocolDialog dlg = new U8ProtocolDialog(context,ResourceHelper.getIdentifier(context,"R.style.u8_protocol_dialog"));
        dlg.context = context;
        dlg.userAgreement = userAgreement;
        dlg.privacypolicy = privacy;
        dlg.listener = listener;
        dlg.doShow();
    }

    /**
     * If the listener is null, agreeing just closes the dialog.
     */
    private IProtocolListener listener;

    /**
     * Closes the inner AlertDialog, not this Dialog. Any exception, such as a window already gone,
     * is printed and swallowed.
     */
    @Override
    public void dismiss(){
        if (ad != null) {
            try {
                ad.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doShow() {
        // show() must come first, because AlertDialog builds its own content when shown; the
        // layout set below then replaces it.
        ad.show();
        Window window = ad.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setContentView(ResourceHelper.getIdentifier(context,"R.layout.u8_protocol_confirm_layout"));
        Button btnExit = (Button)ResourceHelper.getViewByWindow(window,"R.id.u8_protocol_cancel");
        Button btnStay = (Button)ResourceHelper.getViewByWindow(window,"R.id.u8_protocol_ok");

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exitGame();
            }
        });

        btnStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onAgreed();
                }
            }
        });

        TextView content = (TextView) ResourceHelper.getViewByWindow(window, "R.id.u8_protocol_content");

        // The URLs are inserted straight into unquoted href attributes, and the movement method
        // below makes the links clickable.
        content.setText(Html.fromHtml("<body>在您使用我们服务前，请您务必审慎阅读、充分理解游戏用户协议和隐私保护指引的各条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款。如您已详细阅读并同意游戏用户协议和隐私保护指引，请点击“同意“开始使用我们的服务。如您拒绝。将无法进入游戏。<br/><br/>点击查看" +
                "<a href="+userAgreement+">《用户协议》</a>" +
                "和 <a href="+privacypolicy+">《隐私政策》</a></body>"
        ));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Padding values are raw pixels, not dp.
        content.setPadding(50,10,50,10);
    }

    /**
     * 退出游戏
     */
    private void exitGame(){
        context.finish();
        // System.exit ends the whole process, so nothing after the decline click runs.
        System.exit(0);
    }
}

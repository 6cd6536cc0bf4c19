/*
 * Shows a non-cancellable dialog holding a WebView that loads a given page with query parameters
 * appended. A loading indicator stays up until progress reaches 100. showDialog() stores the title
 * and URL, then init() builds a new dialog and view, initUI() configures the WebView and loads the
 * page, and initView() wires the back and close icons, both to dismissDialog(). Closing also drops
 * the singleton, so the next getInstance() returns a fresh object.
 */
package com.ixrevan.sdk.upgrade;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrevan.sdk.component.CornersWebView;
import com.ixrevan.sdk.component.LoadingUtils;
import com.ixrevan.sdk.utils.MResource;
import com.belsavo.sdk.utils.Logger;

import java.util.Random;

public class WebViewManager {
    private static WebViewManager webViewManager;

    private Context context;

    private TextView titleTv;
    private ImageView goBackTv, cancelIv;

    public View view;
    private Dialog dialog;

    private CornersWebView wv;


    /**
     * Both are set by showDialog() before init(). initUI() appends to mUrl in place, so each load
     * builds on the URL passed in that same call.
     */
    private String title, mUrl;

    public static WebViewManager getInstance() {
        if (webViewManager == null) {
            synchronized (WebViewManager.class) {
                if (webViewManager == null) {
                    webViewManager = new WebViewManager();
                }
            }
        }
        return webViewManager;
    }

    /**
     * Both orientation branches append the same query with "?", so the passed URL is expected to
     * carry no query of its own. The random part comes from a new Random on each load.
     */
    private void initUI() {
        wv = view.findViewById(MResource.getIdByName(context, "id", "lb_content_wv"));
        goBackTv = view.findViewById(MResource.getIdByName(context, "id", "lb_security_back"));
        cancelIv = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_iv_close"));
        titleTv = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_left_title"));

        int orientation = context.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            mUrl = mUrl + "?modality=0&random=" + new Random().nextInt() * 10000;
        } else {
            mUrl = mUrl + "?modality=0&random=" + new Random().nextInt() * 10000;
        }

        titleTv.setText(title);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 拒绝无效证书
                handler.cancel();
            }

            // Always returns true, so the WebView never follows a link by itself. "tel:" links are
            // dropped. Other links load in this same WebView. Links with the chat prefix open an
            // external chat intent only when "uin=" is followed by "&". For "x?uin=123&k=v",
            // parts[1] is "123&k=v" and the uin is "123". Without a trailing "&", nothing opens.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    return true;
                } else if (url.startsWith("tencent")) {
                    Log.e("TAG", "shouldOverrideUrlLoading: " + url);
                    if (url.contains("uin=")) {
                        String[] parts = url.split("uin=");
                        if(parts[1].contains("&")){
                            String chatUrl = "mqqwpa://im/chat?chat_type=wpa&uin="+parts[1].split("&")[0];
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatUrl));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setAction(Intent.ACTION_VIEW);
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // 没有能打开聊天链接的应用
                                Log.e("TAG", "shouldOverrideUrlLoading: " + e);
                            }
                        }
                    }
                    return true;
                } else {
                    view.loadUrl(url);
                    return true;
                }
            }
        });

        // JavaScript is on for page interaction, and both the app cache and the HTTP cache are
        // off, so every load goes to the network.
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);//和js交互
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // showLoading() is called on every progress update below 100 and hideLoading() once
        // progress reaches 100, so the indicator follows each page load.
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress >= 100) {
                    LoadingUtils.hideLoading();
                } else {
                    LoadingUtils.showLoading(context);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        Log.e("TAG", "initUI: "+mUrl );
        wv.loadUrl(mUrl);
    }

    private void initView() {
        goBackTv.setOnClickListener(onclick);
        cancelIv.setOnClickListener(onclick);
    }

    /**
     * Both icons do the same thing and close the dialog; there is no in-page back navigation.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cancelIv.getId() == v.getId()) {
                dismissDialog();
            } else if (goBackTv.getId() == v.getId()) {
                dismissDialog();
            }
        }
    };

    /**
     * The singleton is cleared even when no dialog is showing, so the next showDialog() through
     * getInstance() starts from a new object.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }

            webViewManager = null;
        } catch (Exception e) {
            Logger.debug(context, Log.getStackTraceString(e));
        }
    }

    /**
     * Unlike the upgrade dialog, this always creates a new dialog and inflates a new view, then
     * loads the page during initUI() before the dialog is shown.
     */
    public void init(Context context) {
        this.context = context;
        dialog = new Dialog(context, MResource.getIdByName(context, "style", "IXREVAN_Main_Custom_Dialog"));
        view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "ixrevan_float_web"), null);

        initUI();
        initView();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(view);
    }

    public void showDialog(Context context, String title, String url) {
        this.title = title;
        this.mUrl = url;
        try {
            init(context);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.debug(context, Log.getStackTraceString(e));
        }
    }
}

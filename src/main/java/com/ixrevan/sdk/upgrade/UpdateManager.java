/*
 * Shows a non-cancellable upgrade dialog and drives its buttons, texts and progress bar from
 * messages sent to one Handler. showDialog() first stores the URL and mode in static fields and
 * builds the dialog in its prompt state. It then starts a pool-thread size lookup and starts and
 * binds the download service. Once connected, the service receives the same handler, so size,
 * progress, pause, failure and success all arrive in handleMessage(), and changeUI() turns each
 * into a screen state. The download starts only after both the first pause-button press and the
 * service connection have happened, whichever comes last.
 */
package com.ixrevan.sdk.upgrade;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrevan.sdk.GBSDKManager;
import com.ixrevan.sdk.api.Constants;
import com.ixrevan.sdk.component.NumberSeekBar;
import com.ixrevan.sdk.utils.AppUtils;
import com.ixrevan.sdk.utils.MResource;
import com.ixrevan.sdk.utils.T;
import com.ixrevan.sdk.utils.ThreadPoolManager;
import com.belsavo.sdk.utils.Logger;

import java.io.File;

public class UpdateManager {
    /**
     * Created lazily by getInstance() and set back to null by dismissDialog(), so the next
     * getInstance() after a dismissal builds a fresh object with flag false, size 0 and no dialog.
     */
    private static UpdateManager updateManager;
    private Context context;

    /**
     * Static mode set by showDialog(). With 1, install verifies and installs "updateGame.apk"
     * under Constants.baseUrl. With 2, it verifies and restarts the app. Other values make the
     * install button only hide pause and cancel.
     */
    public static int type;

    /**
     * Set by showDialog(): 1 forced, 3 suggested. When this is 1, the cancel button stays hidden in
     * every download state, so a forced update cannot be closed from the UI.
     */
    public static int update_status;

    /**
     * Inflated only when dialog is null, so repeated init() calls on the same instance reuse this
     * view and re-find its children.
     */
    public View view;
    private Dialog dialog;

    private TextView downloadTxt, downloadSize, cancel, install, pause, downloadTotal;
    private LinearLayout downloadLayout;
    private NumberSeekBar lbProgressBar;

    /**
     * Stays false until the first press of the pause button. That press starts the download, or the
     * service connection does if it comes later. Later presses toggle between pause and resume.
     */
    private boolean flag = false;
    private String apkUrl = "";
    /**
     * Filled in when the DATA_INIT message arrives. It stays 0 until then, so early progress reads
     * "0/0".
     */
    private long size = 0l;

    /**
     * Null until onServiceConnected() runs; first-press starts check it, later pause, resume and
     * retry calls use it directly.
     */
    private DownloadService.DownloadBinder downloadBinder;

    public static UpdateManager getInstance() {
        if (updateManager == null) {
            synchronized (UpdateManager.class) {
                if (updateManager == null) {
                    updateManager = new UpdateManager();
                }
            }
        }
        return updateManager;
    }

    /**
     * Views are looked up before listeners are set, and initView() resets the screen to the prompt
     * state, so calling init() again on a live instance also clears any earlier download state
     * from the screen.
     */
    private void init(Context context) {
        this.context = context;
        if (dialog == null) {
            dialog = new Dialog(context, MResource.getIdByName(context, "style", "IXREVAN_Main_Custom_Dialog"));
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "ixrevan_upgrade"), null);
        }
        initUI();
        initView();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(view);
    }

    /**
     * On API 26 and above the service must be started as a foreground service. Binding with
     * BIND_AUTO_CREATE then delivers the binder to connection, which hands it the handler.
     */
    private void initDownload() {
        Intent intent = new Intent(context, DownloadService.class);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private void initUI() {
        downloadTxt = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_download_txt"));
        lbProgressBar = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_sdk_progress"));
        cancel = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_cancel"));
        install = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_install"));
        pause = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_pause"));
        downloadTotal = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_download_total"));
        downloadSize = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_download_size"));
        downloadLayout = view.findViewById(MResource.getIdByName(context, "id", "ixrevan_download_ll"));
        //设置字体总是加粗
        downloadTotal.getPaint().setFakeBoldText(true);

        downloadTxt.setText("示例游戏发现新版本！");

        lbProgressBar.setTextSize(AppUtils.sp2px(context, 10f));
        lbProgressBar.setTextColor(Color.WHITE);
        lbProgressBar.setMyPadding(0, AppUtils.dip2px(context, 4), 0, AppUtils.dip2px(context, 1));
        lbProgressBar.setTextPadding(AppUtils.dip2px(context, -2), 0);
    }


    /**
     * -1 is passed so changeUI() falls to its default branch, the first prompt with the upgrade
     * and later buttons.
     */
    private void initView() {
        cancel.setOnClickListener(onclick);
        install.setOnClickListener(onclick);
        pause.setOnClickListener(onclick);
        changeUI(-1, 0);
    }

    /**
     * Each button is told apart by comparing view ids; all three share this one listener.
     */
    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (pause != null && pause.getId() == v.getId()) {
                // On the first press, TYPE_INIT goes through the handler, which has no case for
                // it, so changeUI() shows the initializing state. The download starts here only if
                // the service is already bound; otherwise onServiceConnected() starts it because
                // flag is now true.
                if (!flag) {
                    Message message = new Message();
                    message.what = DownloadTask.TYPE_INIT;
                    handler.sendMessage(message);
                    if (downloadBinder != null) downloadBinder.startDownload(apkUrl);
                    flag = true;
                } else {
                    // TYPE_DOWNLOADING is the in-progress state, so the button pauses. In any other
                    // state the same button resumes.
                    if (DownloadTask.CURRENT_TYPE == DownloadTask.TYPE_DOWNLOADING) {
                        pause.setVisibility(View.VISIBLE);
                        if (1 == update_status) {
                            cancel.setVisibility(View.GONE);
                        } else {
                            cancel.setVisibility(View.VISIBLE);
                        }
                        install.setVisibility(View.GONE);
                        pause.setText("继续");
                        cancel.setText("取消");
                        downloadBinder.pauseDownload();
                    } else {
                        downloadBinder.reStartDownload();
                        pause.setVisibility(View.VISIBLE);
                        if (1 == update_status) {
                            cancel.setVisibility(View.GONE);
                        } else {
                            cancel.setVisibility(View.VISIBLE);
                        }
                        install.setVisibility(View.GONE);
                        pause.setText("暂停");
                        cancel.setText("取消");
                    }
                }
            } else if (cancel != null && cancel.getId() == v.getId()) {
                dismissDialog();

                GBSDKManager.isUpgrade = false;
                GBSDKManager.getInstance(context).agreement();
            } else if (install != null && install.getId() == v.getId()) {
                pause.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                install.setVisibility(View.VISIBLE);
                if (1 == type) {
                    install.setText("安装");
                    if (AppUtils.compareApk(context, 1)) {
                        AppUtils.installApk(context, Constants.baseUrl + File.separator + "updateGame.apk");
                    } else {
                        T.showShort(context, "游戏升级验证失败，请重新下载...");
                        downloadBinder.startDownload(apkUrl);
                    }
                } else if (2 == type) {
                    install.setText("重新启动");
                    if (AppUtils.compareApk(context, 2)) {
                        dismissDialog();
                        AppUtils.restartApp(context);
                    } else {
                        T.showShort(context, "sdk升级验证失败，请重新下载...");
                        downloadBinder.startDownload(apkUrl);
                    }
                }
            }
        }
    };

    /**
     * If flag is already true, the press came before the connection, and the download the press
     * could not start begins here.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;
            // 将该handler传到service或task中
            downloadBinder.setHandler(handler);
            // 连接前已点了升级，则现在开始下载
            if (flag) downloadBinder.startDownload(apkUrl);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Built at field initialisation with the no-argument Handler constructor, so it runs on the
     * looper of the thread that first calls getInstance(), and all UI changes happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // TYPE_INSTALL runs the restart path without a button press, using the same
                // verification as the "重新启动" button.
                case DownloadTask.TYPE_INSTALL:
                    if (AppUtils.compareApk(context, 2)) {
                        dismissDialog();
                        AppUtils.restartApp(context);
                    } else {
                        T.showShort(context, "sdk升级验证失败，请重新下载...");
                        downloadBinder.startDownload(apkUrl);
                    }
                    break;
                // takeApkSize() posts a long, which is boxed, turned into a string and parsed
                // back; for example obj 1048576L gives size 1048576. A non-numeric obj would throw
                // NumberFormatException.
                case DownloadTask.DATA_INIT:
                    size = Long.valueOf(String.valueOf(msg.obj));
                    downloadTotal.setText(AppUtils.byteToString(size));
                    break;
                default:
                    changeUI(msg.what, msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * msgWhat values are DownloadTask's TYPE_SUCCESS, TYPE_FAILED, TYPE_PAUSED, TYPE_INIT and
     * TYPE_DOWNLOADING. Anything else shows the first prompt. For TYPE_DOWNLOADING, obj must be an
     * Integer percentage.
     */
    private void changeUI(int msgWhat, Object obj) {
        switch (msgWhat) {
            // Only install stays visible. Its label and the prompt text depend on type, and the
            // progress thumb switches to the finish icon at 25dp square.
            case DownloadTask.TYPE_SUCCESS:
                pause.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
                install.setVisibility(View.VISIBLE);
                install.setText(2 == type ? "重新启动" : "安装");
                downloadSize.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                lbProgressBar.setVisibility(View.VISIBLE);
                downloadTxt.setText(2 == type ? "下载完成，请重启" : "下载完成，请安装");
                lbProgressBar.setThumb(MResource.getIdByName(context, "drawable", "ixrevan_main_upgrade_finish_icon"), AppUtils.dip2px(context, 25), AppUtils.dip2px(context, 25));
                break;
            case DownloadTask.TYPE_FAILED:
                pause.setVisibility(View.VISIBLE);
                if (1 == update_status) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
                install.setVisibility(View.GONE);

                downloadSize.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                lbProgressBar.setVisibility(View.VISIBLE);

                pause.setText("继续");
                cancel.setText("取消");
                downloadTxt.setText("下载失败，请重试");
                break;
            case DownloadTask.TYPE_PAUSED:
                pause.setVisibility(View.VISIBLE);
                if (1 == update_status) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
                install.setVisibility(View.GONE);

                downloadSize.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                lbProgressBar.setVisibility(View.VISIBLE);

                pause.setText("继续");
                cancel.setText("取消");
                downloadTxt.setText("已暂停");
                break;
            // The size text is hidden here because size may still be 0 before DATA_INIT arrives.
            case DownloadTask.TYPE_INIT:
                pause.setVisibility(View.VISIBLE);
                if (1 == update_status) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
                install.setVisibility(View.GONE);

                downloadSize.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.GONE);
                lbProgressBar.setVisibility(View.VISIBLE);

                pause.setText("暂停");
                cancel.setText("取消");
                downloadTxt.setText("初始化中...");
                lbProgressBar.setProgress(0);
                break;
            case DownloadTask.TYPE_DOWNLOADING:
                pause.setVisibility(View.VISIBLE);
                if (1 == update_status) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
                install.setVisibility(View.GONE);

                downloadSize.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                lbProgressBar.setVisibility(View.VISIBLE);

                pause.setText("暂停");
                cancel.setText("取消");
                downloadTxt.setText("正在下载...");
                // The unboxing cast throws ClassCastException if obj is not an Integer. Example:
                // size 20000000 and progress 45 gives 45 / 100.0f = 0.45, then 20000000 * 0.45 =
                // 9000000 bytes shown over the total. The long cast truncates any fraction.
                int progress = (int) obj;
                lbProgressBar.setProgress(progress);
                downloadSize.setText("（" + AppUtils.byteToString((long) (size * (progress / 100.0f))) + "/" + AppUtils.byteToString(size) + "）");
                break;
            // The only state with the prompt layout shown and the progress bar hidden. The two
            // buttons offer upgrade and later.
            default:
                if (1 == update_status) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
                pause.setVisibility(View.VISIBLE);
                install.setVisibility(View.GONE);

                downloadSize.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                lbProgressBar.setVisibility(View.GONE);

                pause.setText("升级");
                cancel.setText("稍候再说");
                downloadTxt.setText("游戏发现新版本！");
                break;
        }
    }

    /**
     * 获取Apk大小
     */
    private void takeApkSize(final String url) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                long size = DownloadTask.getContentLength(url);
                Message message = new Message();
                message.obj = size;
                message.what = DownloadTask.DATA_INIT;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * This also cancels any running download, unbinds the service and always drops the singleton,
     * even when the dialog is not showing.
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
                if (downloadBinder != null) downloadBinder.cancelDownload();
            }
            updateManager = null;
            if (context != null) context.unbindService(connection);
        } catch (Exception e) {
            Logger.debug(context, Log.getStackTraceString(e));
        }
    }

    /**
     * The static fields are assigned before init() because changeUI() reads update_status and type
     * while building the prompt state. The service is started and bound only after the dialog is
     * shown.
     */
    public void showDialog(Context context, String apkUrl, int type, int update_status) {
        try {
            this.apkUrl = apkUrl;
            UpdateManager.type = type;
            UpdateManager.update_status = update_status;
            init(context);
            // The size is fetched on a pool thread and reaches the UI later as message DATA_INIT.
            takeApkSize(apkUrl);
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            Log.e("TAG====", "showDialog: " + dialog.toString());
            initDownload();
        } catch (Exception e) {
            Logger.debug(context, Log.getStackTraceString(e));
        }
    }
}

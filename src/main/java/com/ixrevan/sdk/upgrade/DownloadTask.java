/*
 * Downloads one URL in the background into an update file chosen by UpdateManager.type, resuming
 * from the bytes already on disk with an HTTP Range request. The background work returns one of
 * four result codes, which onPostExecute passes to the DownloadListener on the main thread;
 * percentages go through onProgressUpdate. Pause and cancel only set flags, which the copy loop
 * checks between chunks. CURRENT_TYPE is a static state shared with the download service and its
 * notification.
 */
package com.ixrevan.sdk.upgrade;

import android.os.AsyncTask;
import android.util.Log;

import com.ixrevan.sdk.api.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask extends AsyncTask<String,Integer,Integer> {
    /**
     * Results of doInBackground, mapped to listener calls in onPostExecute; the service also
     * stores them as states.
     */
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_CANCELED = 3;
    /**
     * Values only ever stored in CURRENT_TYPE, never returned by the task.
     */
    public static final int TYPE_INIT = 100;
    public static final int TYPE_DOWNLOADING = 200;
    public static final int TYPE_INSTALL = 400;
    public static final int DATA_INIT = 500;

    /**
     * Static state shared by all tasks and the service; -1 means no state.
     */
    public static int CURRENT_TYPE = -1;

    private DownloadListener listener;
    private boolean isCanceled = false;
    private boolean isPaused = false;
    /**
     * Last forwarded percentage. It starts at 0, so a reported 0 is never forwarded.
     */
    private int lastProgress;

    public DownloadTask(DownloadListener listener){
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        InputStream is = null;
        RandomAccessFile saveFile = null;
        File file = null;
        long downloadedLength = 0;
        String downloadUrl = params[0];
        File baseFile = new File(Constants.baseUrl);
        // Types 2 and 3 share one file. An existing file's length becomes the resume offset.
        switch (UpdateManager.type){
            case 1://游戏
                file = new File(baseFile, "updateGame.apk");
                if (file.exists()) downloadedLength = file.length();
                break;
            case 2://app更新包
            case 3:
                file = new File(baseFile, "updateApk.apk");
                if (file.exists()) downloadedLength = file.length();
                break;
            default:
                file = baseFile;
                break;
        }
        // The size comes from a separate request. 0 means that request failed. Equal sizes mean
        // the file is already complete: 4000 bytes on disk and a 4000-byte body return success
        // without downloading.
        long contentLength = getContentLength(downloadUrl);
        if (contentLength == 0){
            return TYPE_FAILED;
        }else if (contentLength == downloadedLength){
            return TYPE_SUCCESS;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("RANGE","bytes=" + downloadedLength + "-") // 跳过已经下载的字节
                .url(downloadUrl)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null){
                if (!response.isSuccessful()){
                    response.close();
                    return TYPE_FAILED;
                }
                // A status other than 206 means the whole body is coming, so it is written from
                // offset 0.
                if (response.code() != 206) downloadedLength = 0; // 服务器未按RANGE续传，从头写入整个文件
                is = response.body().byteStream();
                // Mode "rwd" writes each chunk's content to storage synchronously.
                saveFile = new RandomAccessFile(file,"rwd");
                saveFile.seek(downloadedLength); // 跳过已下载字节
                byte[] b = new byte[1024];
                int total = 0;
                int len;
                while ((len = is.read(b)) != -1){
                    // Flags are checked after each read and before writing, so the chunk just read
                    // is dropped; the finally block still closes the streams.
                    if (isCanceled){
                        return TYPE_CANCELED;
                    }else if (isPaused){
                        return TYPE_PAUSED;
                    }else {
                        total += len;
                        saveFile.write(b,0,len);
                        //计算已下载百分比
                        int progress = (int) ((total + downloadedLength) * 100 / contentLength);
                        publishProgress(progress);
                    }
                }
                response.body().close();
                return TYPE_SUCCESS;
            }
        }catch (Exception e){
            // Any error falls through to TYPE_FAILED after cleanup, leaving the partial file for a
            // later resume.
            Log.e("belsavo", Log.getStackTraceString(e));
        }finally {
            try {
                if (is != null){
                    is.close();
                }
                if (saveFile != null){
                    saveFile.close();
                }
                // Only a cancel removes the file; pause and failure keep it so the next task can
                // resume.
                if (isCanceled && file.exists()){
                    file.delete();
                }
            }catch (Exception e){
                Log.e("belsavo", Log.getStackTraceString(e));
            }
        }
        return TYPE_FAILED;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        switch (integer){
            case TYPE_SUCCESS:
                listener.onSuccess();
                break;
            case TYPE_FAILED:
                listener.onFailed();
                break;
            case TYPE_PAUSED:
                listener.onPaused();
                break;
            case TYPE_CANCELED:
                listener.onCanceled();
                break;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Forwards only increases, so repeated percentages from small chunks produce one callback
        // each.
        if (progress > lastProgress){
            listener.onProgress(progress);
            lastProgress = progress;
        }
    }

    public void pauseDownload(){
        isPaused = true;
    }

    public void cancelDownload(){
        isCanceled = true;
    }

    /**
     * Sends a full GET but closes the body without reading it, returning the reported length. It
     * returns 0 on a non-success status or an IO error, and OkHttp's -1 when the server gives no
     * length.
     */
    public static long getContentLength(String url) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()){
                long contentLength = response.body().contentLength();
                response.body().close();
                return contentLength;
            }
            if (response != null) response.close();
        }catch (IOException e){
        }
        return 0;
    }
}

/*
 * Callbacks for a download: progress percentage and its four final outcomes.
 */
package com.ixrevan.sdk.upgrade;

public interface DownloadListener {
    // 下载进度
    void onProgress(int progress);

    void onSuccess();

    void onFailed();

    void onPaused();

    void onCanceled();
}

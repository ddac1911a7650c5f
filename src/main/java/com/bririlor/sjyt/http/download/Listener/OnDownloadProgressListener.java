/*
 * Receives the progress events and read failures that RetrofitMananger posts on the main thread.
 */
package com.bririlor.sjyt.http.download.Listener;

public interface OnDownloadProgressListener {
    void onProgress(DownloadProgressEvent event);

    void onError();
}

/*
 * Stand-in for the Downloader library (com.download.library), which no registry serves: only the members
 * the app calls, handing the download on to Android's DownloadManager.
 */
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter implements DownloadingListener {

    @Override
    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    @DownloadingListener.MainThread
    @Override
    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    @Override
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}

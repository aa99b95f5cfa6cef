/*
 * Stand-in for the Downloader library (com.download.library), which no registry serves: only the members
 * the app calls, handing the download on to Android's DownloadManager.
 */
package com.download.library;

import android.content.Context;

public final class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();

    private DownloadImpl() {
    }

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public ResourceRequest<DownloadTask> with(Context context) {
        return new ResourceRequest<>(new DownloadTask(context.getApplicationContext()));
    }
}

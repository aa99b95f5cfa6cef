/*
 * Stand-in for the Downloader library (com.download.library), which no registry serves: only the members
 * the app calls, handing the download on to Android's DownloadManager.
 */
package com.download.library;

import android.content.Context;

public class DownloadTask extends Extra {
    final Context mContext;
    long mDownloadId = -1;

    DownloadTask(Context context) {
        this.mContext = context;
    }

    public void setInfo(String userAgent, String contentDisposition, String mimetype, long contentLength) {
        mUserAgent = userAgent;
        mContentDisposition = contentDisposition;
        mMimetype = mimetype;
        mContentLength = contentLength;
    }
}

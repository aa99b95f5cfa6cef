/*
 * Stand-in for the Downloader library (com.download.library), which no registry serves: only the members
 * the app calls, handing the download on to Android's DownloadManager.
 */
package com.download.library;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import java.util.Map;

public class ResourceRequest<T extends DownloadTask> {
    private final T task;

    ResourceRequest(T task) {
        this.task = task;
    }

    public T getTask() {
        return task;
    }

    public ResourceRequest<T> url(String url) {
        task.mUrl = url;
        return this;
    }

    public ResourceRequest<T> quickProgress() {
        task.mQuickProgress = true;
        return this;
    }

    public ResourceRequest<T> addHeader(String key, String value) {
        task.mHeaders.put(key, value);
        return this;
    }

    public ResourceRequest<T> setEnableIndicator(boolean enable) {
        task.mEnableIndicator = enable;
        return this;
    }

    public ResourceRequest<T> setForceDownload(boolean force) {
        task.mForceDownload = force;
        return this;
    }

    public ResourceRequest<T> autoOpenIgnoreMD5() {
        task.mAutoOpenIgnoreMD5 = true;
        return this;
    }

    /**
     * The count is only stored here, and enqueue never retries a failed download, whereas the
     * Downloader library retries a failed download up to this count.
     */
    public ResourceRequest<T> setRetry(int retry) {
        task.mRetry = retry;
        return this;
    }

    public ResourceRequest<T> setBlockMaxTime(long blockMaxTime) {
        task.mBlockMaxTime = blockMaxTime;
        return this;
    }

    /** Hands the download to DownloadManager and reports its start and its result to the listener. */
    public void enqueue(final DownloadingListener listener) {
        final Context context = task.mContext;
        final String url = task.mUrl;
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        for (Map.Entry<String, String> header : task.mHeaders.entrySet()) {
            if (header.getKey() != null && !header.getKey().isEmpty()) {
                request.addRequestHeader(header.getKey(), header.getValue());
            }
        }
        if (task.mUserAgent != null) {
            request.addRequestHeader("User-Agent", task.mUserAgent);
        }
        if (task.mMimetype != null) {
            request.setMimeType(task.mMimetype);
        }
        request.setNotificationVisibility(task.mEnableIndicator
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                : DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                URLUtil.guessFileName(url, task.mContentDisposition, task.mMimetype));
        listener.onStart(url, task.mUserAgent, task.mContentDisposition, task.mMimetype, task.mContentLength, task);
        task.mDownloadId = manager.enqueue(request);
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (id != task.mDownloadId) {
                    return;
                }
                c.unregisterReceiver(this);
                Throwable error = null;
                long done = 0;
                long total = 0;
                try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id))) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        done = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        if (status != DownloadManager.STATUS_SUCCESSFUL) {
                            error = new RuntimeException("download failed, status " + status);
                        }
                    } else {
                        error = new RuntimeException("download not found");
                    }
                }
                // onProgress is called only once, after DownloadManager reports completion, with a
                // used time of 0; the Downloader library reports progress repeatedly while the
                // download runs.
                listener.onProgress(url, done, total, 0);
                listener.onResult(error, manager.getUriForDownloadedFile(id), url, task);
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), ContextCompat.RECEIVER_EXPORTED);
    }
}

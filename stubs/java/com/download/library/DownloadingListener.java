/*
 * Stand-in for the Downloader library (com.download.library), which no registry serves: only the members
 * the app calls, handing the download on to Android's DownloadManager.
 */
package com.download.library;

import android.net.Uri;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface DownloadingListener {

    void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra);

    void onProgress(String url, long downloaded, long length, long usedTime);

    boolean onResult(Throwable throwable, Uri path, String url, Extra extra);

    @Documented
    @Retention(RetentionPolicy.CLASS)
    @Target(ElementType.METHOD)
    @interface MainThread {
    }
}

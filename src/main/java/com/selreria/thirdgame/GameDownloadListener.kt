/*
 * Receives download callbacks for requests enqueued by GameDownloadHandler. Every override here
 * hands its arguments straight to DownloadListenerAdapter, so result, progress and start events
 * behave exactly as the base adapter defines them.
 */
package com.selreria.thirdgame

import android.net.Uri

import com.download.library.DownloadingListener
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class GameDownloadListener : DownloadListenerAdapter() {

    override fun onResult(e: Throwable?, path: Uri?, url: String, task: Extra?): Boolean {
        // The boolean is returned unchanged from the adapter, so the base decision on the finished
        // download stands.
        return super.onResult(e, path, url, task)
    }

    @DownloadingListener.MainThread
    override fun onProgress(url: String, bytesDone: Long, bytesTotal: Long, speed: Long) {
        super.onProgress(url, bytesDone, bytesTotal, speed)
    }

    override fun onStart(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
        task: Extra?
    ) {
        super.onStart(
            url,
            userAgent,
            contentDisposition,
            mimetype,
            contentLength,
            task
        )

    }
}

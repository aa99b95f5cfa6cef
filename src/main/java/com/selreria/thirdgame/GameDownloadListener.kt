package com.selreria.thirdgame

import android.net.Uri

import com.download.library.DownloadingListener
import com.download.library.g
import com.download.library.p
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class GameDownloadListener : g() {

    override fun a(e: Throwable?, path: Uri, url: String, task: p?): Boolean {
        return super.a(e, path, url, task)
    }

    @DownloadingListener.MainThread
    override fun a(url: String, bytesDone: Long, bytesTotal: Long, speed: Long) {
        super.a(url, bytesDone, bytesTotal, speed)
    }

    override fun a(
        url: String,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String,
        contentLength: Long,
        task: p?
    ) {
        super.a(
            url,
            userAgent,
            contentDisposition,
            mimetype,
            contentLength,
            task
        )

    }
}

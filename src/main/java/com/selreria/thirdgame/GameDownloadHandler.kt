/*
 * Routes AgentWeb download requests through the DownloadImpl engine. createResourceRequest builds
 * a request for the URL with quick progress, an indicator, forced download, auto-open ignoring
 * MD5, five retries and a block time limit. taskEnqueue then starts it with a GameDownloadListener
 * attached.
 */
package com.selreria.thirdgame

import android.app.Activity
import android.webkit.WebView

import com.download.library.DownloadImpl
import com.download.library.DownloadTask
import com.download.library.ResourceRequest
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.DefaultDownloadImpl
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class GameDownloadHandler(
    activity: Activity?,
    view: WebView?,
    proxyActionMode: PermissionInterceptor?
) : DefaultDownloadImpl(activity, view, proxyActionMode) {
    override fun createResourceRequest(url: String): ResourceRequest<DownloadTask> {
        return DownloadImpl.getInstance().with(mContext).url(url)
            .quickProgress()
            .addHeader("", "")
            .setEnableIndicator(true)
            .setForceDownload(true)
            .autoOpenIgnoreMD5()
            .setRetry(5)
            .setBlockMaxTime(100000L)
    }
    override fun taskEnqueue(resourceRequest: ResourceRequest<DownloadTask>) {
        // Each enqueued request gets its own new listener; the listener holds no fields, so
        // nothing is shared between downloads.
        resourceRequest.enqueue(GameDownloadListener())
    }
}

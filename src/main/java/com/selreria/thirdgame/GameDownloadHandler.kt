package com.selreria.thirdgame

import android.app.Activity
import android.webkit.WebView

import com.download.library.e_2
import com.download.library.k
import com.download.library.s
import com.just.agentweb.ap
import com.just.agentweb.n
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class GameDownloadHandler(
    activity: Activity?,
    view: WebView?,
    proxyActionMode: ap?
) : n(activity, view, proxyActionMode) {
    override fun a(url: String): s<k> {
        return e_2.a().a(c).a(url)
            .b()
            .a("", "")
            .b(true)
            .a(true)
            .a()
            .a(5)
            .a(100000L)
    }
    override fun a(resourceRequest: s<k>) {
        resourceRequest.b(GameDownloadListener())
    }
}

package com.selreria.thirdgame

import android.app.Activity
import android.webkit.DownloadListener
import android.webkit.WebView

import com.just.agentweb.ay
import com.just.agentweb.d_2
import com.just.agentweb.v
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class GameWebSettings(private val activity: Activity?) : com.just.agentweb.a_2() {
    override fun a(view: WebView?): v<*> = super.a(view).apply {
        this.b().useWideViewPort = true
    }
    override fun a(view: WebView?, listener: DownloadListener?) : ay {
        val proxy = b.a()
        return super.a(view, GameDownloadHandler(activity,view,proxy))
    }
    override fun a(agentWeb: d_2) {

    }
}

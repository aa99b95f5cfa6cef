/*
 * Customises AgentWeb's WebView settings for the game page. toSetting applies the base defaults
 * and then enables wide viewport. setDownloader ignores the listener it is given and installs a
 * GameDownloadHandler built from the stored activity instead.
 */
package com.selreria.thirdgame

import android.app.Activity
import android.webkit.DownloadListener
import android.webkit.WebView

import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.IAgentWebSettings
import com.just.agentweb.WebListenerManager
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class GameWebSettings(private val activity: Activity?) : AbsAgentWebSettings() {
    override fun toSetting(view: WebView): IAgentWebSettings<*> = super.toSetting(view).apply {
        this.webSettings.useWideViewPort = true
    }
    override fun setDownloader(view: WebView, listener: DownloadListener?) : WebListenerManager {
        // When mAgentWeb is null the handler receives a null permission interceptor.
        val proxy = mAgentWeb?.permissionInterceptor
        return super.setDownloader(view, GameDownloadHandler(activity,view,proxy))
    }
    override fun bindAgentWebSupport(agentWeb: AgentWeb) {

    }
}

/*
 * Logs the same page and error callbacks as AgentWebClient, but it builds on WsWebViewClient and
 * uses its own prefix. Every override except shouldOverrideUrlLoading also calls the superclass.
 * On an SSL error it cancels the handler first, and the superclass still receives the same handler
 * and error. Below Android O, URL overrides load in the same view.
 */
package com.selreria.thirdgame.webclient

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.selreria.common.utils.LogUtils
import com.alberio.apm.agent.impl.instrumentation.WsWebViewClient

class SysWebClient : WsWebViewClient() {
    private val logTag: String = "WebGameFragment-SysClient-"


    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        LogUtils.d("${logTag} onPageFinished-url=$url")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        LogUtils.d("${logTag} onPageStarted-url=$url")
    }

    override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
        super.onReceivedError(webView, webResourceRequest, webResourceError)
        // Error code and description need API 23 (M), so earlier devices log only the URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.d("$logTag onReceivedError -> url:${webResourceRequest?.url} error:${webResourceError?.errorCode} ${webResourceError?.description}")
        } else {
            LogUtils.d("$logTag onReceivedError -> url:${webResourceRequest?.url}")
        }
    }

    override fun onReceivedHttpError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceResponse: WebResourceResponse?) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
        LogUtils.d("$logTag onReceivedHttpError -> url:${webResourceRequest?.url} error:${webResourceResponse?.statusCode} ${webResourceResponse?.reasonPhrase}")
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        LogUtils.d("${logTag} onReceivedSslError")
        // A null handler skips the cancel, but the superclass call below still runs with it.
        if (null != handler) {
            handler.cancel()
        }

        // Runs after the cancel, so when a handler exists, the superclass receives one that has
        // already been answered.
        super.onReceivedSslError(view, handler, error)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        LogUtils.d("${logTag} ---shouldOverrideUrlLoading=$url")
        // Before API 26, the view loads the URL itself and true stops WebView's default handling.
        // From 26 on, false hands loading back to WebView.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            view?.loadUrl(url)
            true
        } else {
            false
        }
    }
}

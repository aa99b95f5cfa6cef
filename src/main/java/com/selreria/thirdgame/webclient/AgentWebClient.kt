/*
 * Logs page and error callbacks for an AgentWeb WebViewClient, and each log line starts with a
 * fixed prefix. The page, load-error and HTTP-error callbacks call the superclass first. The SSL
 * callback never calls the superclass and refuses the error. Below Android O, URL overrides load
 * in the same view.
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
import com.just.agentweb.WebViewClient

class AgentWebClient : WebViewClient() {

    /**
     * Prefix on every log line from this client, so its output can be told apart from
     * SysWebClient, which uses its own prefix.
     */
    private val logTag: String = "WebGameFragment-AgentClient-"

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
        // WebResourceError.getErrorCode and getDescription arrive in API 23 (M), so older devices
        // log only the request URL.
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
        // A null handler leaves nothing to answer, so the method returns after logging. Otherwise
        // cancel refuses the load whose certificate failed.
        if (null == handler) {
            return
        }
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        LogUtils.d("${logTag} ---shouldOverrideUrlLoading=$url")
        // Below API 26 (O), the URL is loaded into the same view, and true stops WebView from also
        // handling it. From O on, false lets WebView load it itself.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            view?.loadUrl(url)
            true
        } else {
            false
        }
    }


}

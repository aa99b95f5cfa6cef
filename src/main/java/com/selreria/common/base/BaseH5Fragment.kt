/*
 * A base for fragments hosting a WebView. initView applies shared settings, a WebViewClient that
 * maps page start and finish to the loading and content states, and a chrome client that reports
 * progress to APM. Responses from the view model are passed into the page by calling its getNetReq
 * JavaScript function, and the WebView is destroyed together with the fragment.
 */
package com.selreria.common.base

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.selreria.common.utils.APMUtils
import com.selreria.common.utils.H5ResManager
import com.selreria.common.utils.LogUtils
import com.alberio.apm.agent.impl.instrumentation.WsWebViewClient
import com.alberio.apm.agent.impl.instrumentation.WsWebViewInstrumentation
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
abstract class BaseH5Fragment<VM : BaseH5ViewModel> : BaseVMFragment<VM>() {
    /**
     * Holds the WebView captured in initView, so onDestroy can destroy it without calling
     * getWebView() again.
     */
    private var mWebView: WebView? = null
    abstract fun getWebView(): WebView?

    protected fun evaluateJavascript(function: String) {
        // Posting runs the script on the WebView's thread after any pending work. getWebView() is
        // read again inside the post, so a view that is gone by then is skipped.
        getWebView()?.post {
            getWebView()?.evaluateJavascript("javascript:$function") {
                LogUtils.i("BaseH5Fragment -> function:$function jsResultCallback:$it")
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        WebView.setWebContentsDebuggingEnabled(false)
        mWebView = getWebView()?.apply {
            H5ResManager.commonSettings(this)
            WsWebViewInstrumentation.setWebViewClient(this, object : WsWebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    onPagerContent()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    onPagerLoading("")
                }
            })
            webChromeClient = ProgressChromeClient()
        }
    }

    override fun initViewModel(vm: VM) {
        mViewModel.onResponse.observe(this) {
            // The emitted value is pasted as-is into the script text, so it must already be valid
            // JavaScript argument syntax, for example a quoted string or an object literal.
            evaluateJavascript("getNetReq($it)")
        }
    }

    override fun onDestroy() {
        mWebView?.destroy()
        super.onDestroy()
    }

    /**
     * Reports the WebView's loading progress to APM.
     */
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            APMUtils.setWebViewApm(view, newProgress)

            super.onProgressChanged(view, newProgress)
        }
    }
}

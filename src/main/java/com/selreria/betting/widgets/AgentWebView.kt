/*
 * Hosts a web page through AgentWeb inside animLiveLayout, with a status overlay drawn over it.
 * playAnimLive stores the activity and url, shows loading and builds a new AgentWeb each time. The
 * client objects built in initViews drive the overlay: a page start shows loading, progress 100 or
 * page finish hides it, and a main-frame error shows the failure layout. The back button hides the
 * view and pauses the page, while the failure layout and the refresh button reload the last url.
 * initViews runs from init, so the clients exist before startAgentWeb passes them to the builder.
 */
package com.selreria.betting.widgets

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.util.AttributeSet
import android.view.LayoutInflater
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.selreria.betting.R
import com.selreria.common.utils.APMUtils
import com.selreria.common.utils.LogUtils
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_view_agentweb.view.*

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class AgentWebView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    // Null until the first playAnimLive; every load replaces it with a new instance.
    private var agentWeb: AgentWeb? = null
    private var webChromeClient: WebChromeClient? = null
    private var webViewClient: WebViewClient? = null

    // Kept so that replay can rebuild the page without the caller passing the activity again.
    private var activity: Activity? = null
    private var hideCallback: ((internetError: Boolean) -> Unit)? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // The last url given to playAnimLive; replay reloads this value.
    private var url: String = ""

    init {
        // The layout is inflated first because initViews reaches the inflated children through the
        // synthetic view references.
        LayoutInflater.from(context).inflate(R.layout.betting_view_agentweb, this)
        initViews()
    }

    private fun initViews() {
        // The instance is only paused here, not destroyed, so the stored activity and url are
        // still available to replay.
        ivAgentWebBack.clickWithTrigger {
            visibility = GONE
            stopPlay()
        }

        layoutLoadFailed.clickWithTrigger {
            replay()
        }

        ivWebRefresh.clickWithTrigger {
            replay()
        }

        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                APMUtils.setWebViewApm(view, newProgress)
                super.onProgressChanged(view, newProgress)
                LogUtils.d("AgentWebView onProgressChanged :$newProgress")
                if (newProgress == 100) {
                    hideLoading()
                }
            }
        }

        webViewClient = object : WebViewClient() {

            // Every navigation is loaded in the same WebView, and returning true stops the system
            // from handling the url itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                view?.loadUrl(url)
                LogUtils.d("AgentWebView shouldOverrideUrlLoading")
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtils.d("AgentWebView onPageStarted")
                showLoading()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                // Only a failed main page shows the failure layout. It stays shown until the next
                // page start, even when hideLoading is called later.
                super.onReceivedError(view, request, error)
                LogUtils.d("play animation onReceivedError")
                // A null request also counts as the main frame, because null != false is true;
                // subresource failures leave the overlay alone.
                if (request?.isForMainFrame != false) showLoadFailed()
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                LogUtils.d("AgentWebView onReceivedHttpError")
                if (request?.isForMainFrame != false) showLoadFailed()
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                LogUtils.d("AgentWebView onReceivedSslError")
                // The request is cancelled and the overlay is not changed here.
                handler?.cancel()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtils.d("AgentWebView onPageFinished")
                // Posted so the scroll runs after the finished page is laid out; the offset comes
                // from this container's computeVerticalScrollRange, not from the WebView's.
                post {
                    view?.scrollTo(0, computeVerticalScrollRange())
                }
                hideLoading()
            }
        }

    }

    private fun replay() {
        // Copying to locals lets the nullable var be smart-cast. If playAnimLive was never called,
        // activity is null and replay does nothing.
        val curActivity = activity
        val curUrl = url

        if (curActivity != null) {
            playAnimLive(curActivity, curUrl)
        }
    }


    /**
     * 开始 agentWeb 加载网页
     */
    private fun startAgentWeb(activity: Activity, url: String) {
        // A new instance is built on every call; the previous one is destroyed and removed first.
        agentWeb?.let { old ->
            old.getWebLifeCycle()?.onDestroy()
            // Removing the old parent layout keeps animLiveLayout from stacking one web layout per
            // load.
            old.getWebCreator()?.getWebParentLayout()?.let { animLiveLayout.removeView(it) }
        }
        agentWeb = AgentWeb.with(activity)
            .setAgentWebParent(animLiveLayout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .useDefaultIndicator()
            .setWebChromeClient(webChromeClient)
            .setWebViewClient(webViewClient)
            .createAgentWeb()
            .ready()
            .go(url)
        isVerticalScrollBarEnabled = true
    }

    /**
     * 停止播放动画直播
     */
    private fun stopPlay() {
        LogUtils.d("AgentWebView-parent--stopPlay")
        // Before the first load there is nothing to pause. A paused instance is later destroyed by
        // the next startAgentWeb.
        val curAgentWeb = agentWeb ?: return
        curAgentWeb.getWebLifeCycle()?.onPause()
    }

    private fun hideLoading() {
        if (layoutLoadFailed.visibility == VISIBLE) return
        incStatus.visibility = GONE
        tvLiveLoading.visibility = GONE
        layoutLoadFailed.visibility = GONE
    }

    private fun showLoading() {
        // Besides hideLoading, this is the only place that clears the failure layout, so a failure
        // stays visible until a new page starts or playAnimLive is called again.
        incStatus.visibility = VISIBLE
        tvLiveLoading.visibility = VISIBLE
        layoutLoadFailed.visibility = GONE
    }

    private fun showLoadFailed() {
        incStatus.visibility = VISIBLE
        tvLiveLoading.visibility = GONE
        layoutLoadFailed.visibility = VISIBLE
    }

    /**
     * 播放动画直播 URL ，内部采用agentWeb 实现
     */
    fun playAnimLive(activity: Activity, url: String) {
        this.activity = activity
        this.url = url
        LogUtils.d("AgentWebView-parent--playAnimLive")
        // Loading is shown before the page starts, so the overlay covers the container until
        // onPageStarted runs.
        showLoading()
        visibility = VISIBLE
        animLiveLayout.visibility = VISIBLE

        // 开始加载
        startAgentWeb(activity, url)
    }

    fun setHideCallback(hideCallback: (internetError: Boolean) -> Unit) {
        this.hideCallback = hideCallback
    }
}

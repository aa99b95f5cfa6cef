/*
 * Shows a bet record's details in a WebView page. The view model is given order_id and date, and
 * H5ResManager loads the page resources while progress shows in the status view; on success the
 * WebView opens the returned uri at the "#/cpDetail" route. The page calls back through JsBridge,
 * registered as "MainGame", to read version and config strings or to ask the view model for order
 * data and GET/POST requests. Replies come back through the onResponse LiveData and are passed
 * into the page's getNetReq function. Page start and finish switch the status view between loading
 * and content.
 */
package com.selreria.game.feature.game.record

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.gson.GsonHolder
import com.selreria.common.utils.APMUtils
import com.selreria.common.utils.H5ResManager
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.widgets.H5GamePagerStatusView
import com.selreria.game.R
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.feature.game.record.vm.BetsRecordsDetailsViewModel
import com.selreria.theme.ui.widgets.StatusView
import com.alberio.apm.agent.impl.instrumentation.WsWebViewClient
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 注单日志 详情
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
@Route(path = "/game/bets_records_details")
class BetsRecordsDetailsActivity : BaseVMActivity<BetsRecordsDetailsViewModel>() {

    @JvmField
    var order_id = ""

    @JvmField
    var date = ""

    /**
     * LoadListener draws load progress only when mStatusView is an H5GamePagerStatusView, so this
     * type must stay.
     */
    override fun createStatusView(context: Context): StatusView = H5GamePagerStatusView(context)

    override fun layoutId() = R.layout.game_activity_bets_records_details



    override fun initView() {
        this.setCustomTitle(getString(R.string.game_betting_record_details))

        // This setting is static, so it turns off remote debugging for every WebView in the app,
        // not just this one.
        WebView.setWebContentsDebuggingEnabled(false)
        findViewById<WebView>(R.id.webView)?.apply {
            // Color 0 is fully transparent, so the activity background shows through the page.
            setBackgroundColor(0)
            // The page reaches the bridge methods as window.MainGame.
            addJavascriptInterface(JsBridge(this@BetsRecordsDetailsActivity), "MainGame")

            H5ResManager.commonSettings(this)

            webViewClient = object : WsWebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    this@BetsRecordsDetailsActivity.onPagerLoading("")
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    this@BetsRecordsDetailsActivity.onContent()
                }
            }
            webChromeClient = ProgressChromeClient()
        }
    }

    /**
     * Starts the resource load; the page URL is only known once LoadListener.onSuccess runs.
     */
    override fun initViewModel(vm: BetsRecordsDetailsViewModel) {
        vm.init(order_id, date)
        H5ResManager.loadMainGame(this, LoadListener(this))

        mViewModel.onResponse.observe(this) {
            // The value is inserted into the script unquoted, so a value {"a":1} runs
            // getNetReq({"a":1}).
            evaluateJavascript("getNetReq($it)")
        }
    }

    override fun viewModel() = BetsRecordsDetailsViewModel::class.java

    override fun onDestroy() {
        // Destroying the WebView before super frees it while the activity still holds the view.
        findViewById<WebView>(R.id.webView)?.destroy()
        super.onDestroy()
    }


    /**
     * Posting keeps evaluateJavascript on the UI thread, because calls can start from background
     * threads.
     */
    private fun evaluateJavascript(function: String) {
        findViewById<WebView>(R.id.webView)?.post {
            findViewById<WebView>(R.id.webView)?.evaluateJavascript("javascript:$function") { jsResultCallback ->
                LogUtils.i("BetsRecordsDetailsActivity ->  function:$function jsResultCallback:$jsResultCallback")
            }
        }
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    private class ProgressChromeClient : WebChromeClient() {
        /**
         * Each progress step is reported to APMUtils before the default handling.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            APMUtils.setWebViewApm(view,newProgress)
            super.onProgressChanged(view, newProgress)
        }
    }
    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    private class LoadListener(private val activity: BetsRecordsDetailsActivity) :
        H5ResManager.Listener() {

        override fun onLoading(
            totalTask: Int,
            position: Int,
            process: Int
        ) {
            (activity.mStatusView as? H5GamePagerStatusView)?.showLoadingProgress(
                totalTask,
                position,
                process
            )
        }

        override fun onSuccess(uri: String) {
            // Hiding the status view here reveals the WebView before the page loads.
            activity.mStatusView?.hide()
            activity.findViewById<WebView>(R.id.webView)?.post {
                loadCpDetailUrl(activity, uri)
            }
        }

        override fun onFailed(msg: String?) {
            activity.mStatusView?.showError(msg)
        }

        private fun loadCpDetailUrl(activity: BetsRecordsDetailsActivity,uri: String) {
            // The hash route selects the details screen, so a uri ending in index.html becomes
            // index.html#/cpDetail.
            activity.findViewById<WebView>(R.id.webView)?.loadUrl("$uri#/cpDetail")
        }
    }

    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class JsBridge(private val activity: BetsRecordsDetailsActivity) {

        /**
         * 加载网页
         */
        @JavascriptInterface
        fun loadUrl(url: String) {
            LogUtils.i("BetsRecordsDetailsActivity ->  load($url)")
            // JavascriptInterface methods run on a WebView background thread, so navigation is
            // posted to the UI thread.
            activity.findViewById<WebView>(R.id.webView).post {
                val current = activity.findViewById<WebView>(R.id.webView)?.url?.let { Uri.parse(it) }
                val target = Uri.parse(url)
                // A URL loads only when its scheme and host match the current page. A change from
                // https to http, or a different host, is ignored, and nothing loads when the
                // WebView has no URL yet.
                if (current != null && current.scheme == target.scheme && current.authority == target.authority) {
                    activity.findViewById<WebView>(R.id.webView)?.loadUrl(url)
                }
            }
        }

        /**
         * 获取 App版本号
         * @return
         */
        @JavascriptInterface
        fun getAppVersion(): String {
            LogUtils.i("BetsRecordsDetailsActivity ->  getAppVersion")
            return SystemHelper.getAppVersion(activity)
        }

        /**
         * 获取 订单信息
         */

        @JavascriptInterface
        fun getOrderInfo() {
            //通过 Native发起请求
            LogUtils.i("BetsRecordsDetailsActivity ->  getOrderInfo")
            // Returns nothing to the page; the result arrives later through onResponse and
            // getNetReq.
            activity.mViewModel.getOrderInfo()

        }

        /**
         * 订单配置信息
         * @return
         */
        @JavascriptInterface
        fun getCpGameConfig(): String? {
            LogUtils.i("BetsRecordsDetailsActivity ->  getCpGameConfig")
            // If serialization fails, the page receives null and the error is logged.
            return try {
                GsonHolder.gson.toJson(ZodiacOrder.getConfig())
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }

        /**
         * 获取 APP配置信息
         * @return
         */
        @JavascriptInterface
        fun getSettingGlobal(): String? {
            LogUtils.i("BetsRecordsDetailsActivity ->  getSettingGlobal")
            return try {
                GsonHolder.gson.toJson(AppConfigHolder.globalConfig)
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }


        /**
         * 获取 公共地址
         * @return
         */
        @JavascriptInterface
        fun getPublicUrl(): String? {
            LogUtils.i("BetsRecordsDetailsActivity ->  getPublicUrl")
            // A missing public URL is returned as an empty string instead of null.
            return AppConfigHolder.domainConfig.getPublicUrl().orEmpty()
        }

        /**
         * // 通过JS 回调发起网络请求
         */
        @JavascriptInterface
        fun get(url: String) {
            LogUtils.i("BetsRecordsDetailsActivity ->  get($url)")
            // The reply reaches the page through onResponse and getNetReq, not as a return value.
            activity.mViewModel.get(url)
        }

        /**
         * // App 请求
         */

        @JavascriptInterface
        fun post(url: String, json: String) {
            LogUtils.i("BetsRecordsDetailsActivity ->  post($url,$json)")
            // The json body is passed unchanged; the reply follows the same onResponse path as
            // get.
            activity.mViewModel.post(url, json)
        }
    }


}

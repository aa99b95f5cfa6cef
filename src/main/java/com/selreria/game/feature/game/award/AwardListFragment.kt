/*
 * Hosts a web page of award draws in a WebView and lets that page call into the app. initView
 * attaches AwardJsBridge under the name MainGame and asks H5ResManager to load the page resources.
 * MainGameLoadListener sends progress and errors to the H5GamePagerStatusView; on success it hides
 * that view and loads the local path with a hash route chosen from the optional game type. Page
 * scripts then use the bridge to send GET and POST requests through the view model, read balance
 * and config strings, open the history screen, or load another page of the same origin.
 */
package com.selreria.game.feature.game.award

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseH5Fragment
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.H5ResManager
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.widgets.H5GamePagerStatusView
import com.selreria.game.R
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.feature.game.award.vm.AwardListViewModel
import com.selreria.game.navigation.GameNavigator
import com.selreria.game.ui.widget.CompatibleViewpagerHorizontalScrollWebView
import com.selreria.theme.ui.widgets.StatusView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class AwardListFragment : BaseH5Fragment<AwardListViewModel>() {

    companion object {
        /**
         * A null or blank gameType later selects the draw-list route instead of a game's history.
         */
        fun newInstance(gameType: String? = null): AwardListFragment {
            return AwardListFragment().apply {
                arguments = bundleOf("arg_game_type" to gameType)
            }
        }
    }

    /**
     * Looked up on each call, so it is null before the view exists or after it is destroyed.
     */
    override fun getWebView(): WebView? = view?.findViewById(R.id.webView)

    override fun getLayoutId(): Int = R.layout.game_fragment_award_list

    override fun createStatusView(context: Context): StatusView {
        // Must be an H5GamePagerStatusView, since onLoading only shows progress on that type.
        return H5GamePagerStatusView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun initView(root: View, savedInstanceState: Bundle?) {
        super.initView(root, savedInstanceState)
        view?.findViewById<CompatibleViewpagerHorizontalScrollWebView>(R.id.webView)?.apply {
            setBackgroundColor(Color.TRANSPARENT)
            // The bridge is added before loading starts because an interface added to a WebView is
            // only visible to pages loaded after it.
            addJavascriptInterface(AwardJsBridge(this@AwardListFragment), "MainGame")
            val gameType = arguments?.getString("arg_game_type")
            H5ResManager.loadMainGame(this@AwardListFragment, MainGameLoadListener(this@AwardListFragment, gameType))
        }
    }

    class MainGameLoadListener(private val fragment: AwardListFragment, private val gameType: String?) : H5ResManager.Listener() {
        override fun onSuccess(path: String) {
            fragment.mStatusView?.hide()
            // If the fragment's view is gone by the time loading ends, nothing is loaded.
            fragment.view?.findViewById<CompatibleViewpagerHorizontalScrollWebView>(R.id.webView)?.apply {
                post {
                    // Without a game type the draw list opens, otherwise that game's history
                    var uri = "$path${if(gameType.isNullOrBlank()) "#/kaijiang" else "#/history?gameType=$gameType" }"
                    // For example, path P with gameType "5" gives P#/history?gameType=5, and a
                    // null or whitespace-only type gives P#/kaijiang.
                    fragment.view?.findViewById<CompatibleViewpagerHorizontalScrollWebView>(R.id.webView)?.loadUrl(uri)
                }
            }
        }

        /**
         * Values pass through unchanged; with any other status view type this does nothing.
         */
        override fun onLoading(max: Int, progress: Int, subProgress: Int) {
            (fragment.mStatusView as? H5GamePagerStatusView)?.showLoadingProgress(
                max,
                progress,
                subProgress
            )
        }

        override fun onFailed(error: String?) {
            fragment.mStatusView?.showError(error)
        }
    }

    class AwardJsBridge(private val fragment: AwardListFragment) {
        @JavascriptInterface
        fun get(url: String) {
            LogUtils.i("AwardListFragment ->  get($url)")
            // Only forwards the call; the view model handles the request and its result.
            fragment.mViewModel.get(url)
        }

        @JavascriptInterface
        fun post(url: String, json: String) {
            LogUtils.i("AwardListFragment ->  post($url,$json)")
            fragment.mViewModel.post(url, json)
        }

        @JavascriptInterface
        fun loadUrl(url: String) {
            LogUtils.i("AwardListFragment ->  load($url)")
            val gameActionsWebView = fragment.view?.findViewById<CompatibleViewpagerHorizontalScrollWebView>(R.id.webView)
            // Posting moves the WebView work onto the main thread. If the view is already gone,
            // nothing is posted.
            gameActionsWebView?.post({
                val webView = fragment.view?.findViewById<CompatibleViewpagerHorizontalScrollWebView>(R.id.webView)
                // Only URLs with the current page's scheme and authority are loaded; anything else
                // is logged and dropped.
                if (webView != null && isSameOrigin(webView.url, url)) {
                    webView.loadUrl(url)
                } else {
                    LogUtils.i("AwardListFragment ->  load ignored($url)")
                }
            })
        }

        /**
         * Compares scheme and authority without regard to case. The authority includes any port,
         * so a different port fails. A target with no scheme, such as a bare path, and an empty
         * current URL both return false.
         */
        private fun isSameOrigin(current: String?, target: String): Boolean {
            if (current.isNullOrEmpty()) return false
            val currentUri = Uri.parse(current)
            val targetUri = Uri.parse(target)
            return targetUri.scheme != null &&
                targetUri.scheme.equals(currentUri.scheme, ignoreCase = true) &&
                targetUri.authority.equals(currentUri.authority, ignoreCase = true)
        }

        @JavascriptInterface
        fun getBalance(): String? {
            LogUtils.i("AwardListFragment ->  getBalance")
            // With no user value, toString on null yields the text null rather than a null result.
            return UserLiveData.getInstance().value?.balance.toString()
        }

        @JavascriptInterface
        fun getSettingGlobal(): String? {
            LogUtils.i("AwardListFragment ->  getSettingGlobal")
            return try {
                // A serialization failure is logged and the page receives null.
                GsonHolder.gson.toJson(AppConfigHolder.globalConfig)
            } catch (ex: Exception) {
                LogUtils.e(ex)
                null
            }
        }

        @JavascriptInterface
        fun hisList(gameType: String) {
            LogUtils.i("AwardListFragment ->  hisList")
            GameNavigator.openAwardHistory(gameType)
        }

        @JavascriptInterface
        fun getAppVersion(): String? {
            LogUtils.i("AwardListFragment ->  getAppVersion")
            return SystemHelper.getAppVersion(fragment.context)
        }

        @JavascriptInterface
        fun getCpGameConfig(): String? {
            LogUtils.i("AwardListFragment ->  getCpGameConfig")
            return try {
                GsonHolder.gson.toJson(ZodiacOrder.getConfig())
            } catch (ex: Exception) {
                LogUtils.e(ex)
                null
            }
        }

        @JavascriptInterface
        fun getPublicUrl(): String {
            LogUtils.i("AwardListFragment ->  getPublicUrl")
            // Returns an empty string when no public URL is configured.
            return AppConfigHolder.domainConfig.getPublicUrl().orEmpty()
        }
    }

    override fun viewModel() = AwardListViewModel::class.java
}

/*
 * Hosts a betting H5 page in a WebView and links it to native state. initView sets the title from
 * the game type, adds a toolbar menu that opens a bets dialog, configures the WebView and asks
 * H5ResManager to prepare the resource package. LoadListener then loads the returned uri, or shows
 * the error or download progress in the status view. The page calls native code through JsBridge.
 * Network replies, award events and balance changes go back to the page through
 * evaluateJavascript. gameType is held by both the activity and the view model, and setGameType
 * from the page updates both.
 */
package com.selreria.game.feature.game.bet.v

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.APMUtils
import com.selreria.common.utils.H5ResManager
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.widgets.H5GamePagerStatusView
import com.selreria.game.R
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.reconsitution.vm.WebCpGameViewModel
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.apm.agent.impl.instrumentation.WsWebViewClient
import kotlinx.android.synthetic.main.game_layout_transparent_webview.*

/**
 * 投注H5的容器。
 */
@Route(path = "/game/web_bets_main_activity")
class WebBetsMainActivity : BaseVMActivity<WebCpGameViewModel>() {

    // Filled by router injection from the "arg_game_type" extra and left empty if the extra is
    // missing. The page can later replace it through setGameType.
    @Autowired(name = "arg_game_type")
    @JvmField
    var gameType = ""

    override fun viewModel(): Class<WebCpGameViewModel> = WebCpGameViewModel::class.java

    override fun layoutId(): Int = R.layout.game_layout_transparent_webview

    override fun initView() {
        // The game type's value chooses where the label comes from. The four YD_HONG_LV types use
        // their own label helper, and every other type uses the general language string lookup.
        val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
        val titleText = when (gameTypeValue) {
            GameTypeEnum.YD_HONG_LV_BCONE.value(),
            GameTypeEnum.YD_HONG_LV_EMERD.value(),
            GameTypeEnum.YD_HONG_LV_PARITY.value(),
            GameTypeEnum.YD_HONG_LV_SAPRE.value() -> {
                GameBetUtils.getYdHongLvLabel(gameType)
            }
            else -> {
                GameBetUtils.getLangString(gameType)
            }
        }
        // If the lookup returns null, the title is left unchanged.
        titleText?.let {
            setCustomTitle(it)
        }
        
        findViewById<Toolbar>(R.id.toolbar)?.apply {
            // 添加菜单图标
            val recordButton = ImageView(this@WebBetsMainActivity).apply {
                setImageResource(R.mipmap.ic_menu)
            }
            val params = Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_VERTICAL or Gravity.END
            )
            // The 20dp right padding keeps the added icon away from the toolbar's end edge.
            setPadding(0, 0, SmartUtil.dp2px(20f), 0)
            
            // 点击标题栏弹出投注菜单
            clickWithTrigger {
                // The listener is on the whole toolbar, so tapping the title or the icon opens the
                // menu. gameType is read at click time, so the menu reflects any change made
                // through setGameType.
                val fragment = BetsMenuDialogFragment.newInstance(gameType)
                fragment.show(supportFragmentManager, "")
            }
            
            addView(recordButton, params)
        }
       
        // This is a static WebView setting, so it turns off content debugging for every WebView in
        // the process.
        WebView.setWebContentsDebuggingEnabled(false)

        webView?.also {
            H5ResManager.commonSettings(it)
            // Each navigation shows the loading state when the page starts and switches to content
            // when it finishes.
            it.setWebViewClient(object : WsWebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    onContent()
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    onPagerLoading("")
                }
            })
            it.setWebChromeClient(ProgressChromeClient())
            // Color 0 is fully transparent, so the layout behind the WebView shows through until
            // the page draws.
            it.setBackgroundColor(0)
            // The page reaches the bridge as the global object MainGame.
            it.addJavascriptInterface(JsBridge(this), "MainGame")

            // 加载资源包
            H5ResManager.loadMainGame(this, LoadListener(this))
        }
    }

    // LoadListener.onLoading shows per-task progress only when the status view is an
    // H5GamePagerStatusView.
    override fun createStatusView(context: Context): StatusView = H5GamePagerStatusView(context)

    override fun initViewModel(vm: WebCpGameViewModel) {
        // The view model must know the game type before the page's get and post calls reach it.
        vm.init(gameType, null)
        UserLiveData.getInstance().observe(this) {
            // Only non-null user values are sent. The balance is pasted into the script text as
            // written.
            it?.let { evaluateJavascript("onBalanceChanged(${it.balance})") }
        }
        // The award value is inserted unquoted into the script, so it must already be a valid
        // JavaScript expression.
        mViewModel.doAward.observeLongerLifecycle(this) {
            evaluateJavascript("onDoAward($it)")
        }
        mViewModel.onResponse.observe(this) {
            // The response is inserted unquoted as the argument to the page's getNetReq,
            // completing the get/post round trip started by JsBridge.
            evaluateJavascript("getNetReq($it)")
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        webView?.destroy()
        super.onDestroy()
    }

    private fun evaluateJavascript(function: String) {
        // post queues the evaluation on the WebView's UI thread. The script result is only logged
        // and never returned to the caller.
        webView?.post {
            webView?.evaluateJavascript("javascript:$function") {
                LogUtils.i("WebBetsMainActivity -> function:$function jsResultCallback:$it")
            }
        }
    }

    /**
     * 供主游戏H5调用的接口。
     */
    private class JsBridge(private val activity: WebBetsMainActivity) {

        @JavascriptInterface
        fun get(url: String) {
            LogUtils.i("WebBetsMainActivity -> get($url)")
            activity.mViewModel.get(url)
        }

        @JavascriptInterface
        fun post(url: String, json: String) {
            LogUtils.i("WebBetsMainActivity -> post($url,$json)")
            activity.mViewModel.post(url, json)
        }

        @JavascriptInterface
        fun getCpGameConfig(): String? {
            LogUtils.i("WebBetsMainActivity -> getCpGameConfig")
            // Any serialization failure is logged and returns null to the page instead of throwing
            // into JavaScript.
            return try {
                GsonHolder.gson.toJson(ZodiacOrder.getConfig())
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }

        @JavascriptInterface
        fun getSettingGlobal(): String? {
            LogUtils.i("WebBetsMainActivity -> getSettingGlobal")
            return try {
                GsonHolder.gson.toJson(AppConfigHolder.globalConfig)
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }

        @JavascriptInterface
        fun getBalance(): String {
            LogUtils.i("WebBetsMainActivity -> getBalance")
            // With no user loaded, the safe call yields null and toString() returns the text
            // "null", not an empty string.
            return UserLiveData.getInstance().value?.balance.toString()
        }

        /**
         * 获取游戏类型
         */
        @JavascriptInterface
        fun getGameType(): String {
            LogUtils.i("WebBetsMainActivity -> getGameType()")
            return activity.gameType
        }

        /**
         * 设置游戏类型，通知外壳游戏类型发生切换
         */
        @JavascriptInterface
        fun setGameType(gameType: String) {
            LogUtils.i("WebBetsMainActivity -> setGameType($gameType)")
            // Only the stored type changes. The title and the menu label set in initView are not
            // refreshed.
            activity.gameType = gameType
            activity.mViewModel.mGameType = gameType
        }

        /**
         * 进入充值
         */
        @JavascriptInterface
        fun goRecharge() {
            LogUtils.i("WebBetsMainActivity -> goRecharge")
            RouteNavigator.openTopup(activity)
        }

        /**
         * 是否为主播版本
         */
        @JavascriptInterface
        fun isAnchorVersion(): Boolean {
            LogUtils.i("WebBetsMainActivity -> isAnchorVersion")
            // The page's anchor-version flag is simply the result of isSpecialUser.
            return AppConfigHolder.isSpecialUser()
        }

        /**
         * App版本号
         */
        @JavascriptInterface
        fun getAppVersion(): String {
            LogUtils.i("WebBetsMainActivity -> getAppVersion")
            return SystemHelper.getAppVersion(activity)
        }

        @JavascriptInterface
        fun getPublicUrl(): String {
            LogUtils.i("WebBetsMainActivity -> getPublicUrl")
            // A missing public URL is returned as an empty string.
            return AppConfigHolder.domainConfig.getPublicUrl().orEmpty()
        }

        @JavascriptInterface
        fun loadUrl(url: String) {
            LogUtils.i("WebBetsMainActivity -> load($url)")
            // Bridge calls arrive off the main thread, but WebView methods must run on its UI
            // thread, so the work is posted.
            activity.webView.post {
                val current = activity.webView?.url?.let { Uri.parse(it) }
                val target = Uri.parse(url)
                // Navigation stays on the current origin. A new path on the same scheme and host
                // loads, while a different scheme or host is ignored. Nothing loads before the
                // first page, because the current url is still null.
                if (current != null && current.scheme == target.scheme && current.authority == target.authority) {
                    activity.webView?.loadUrl(url)
                }
            }
        }
    }

    // Receives H5ResManager's resource-package callbacks started from initView.
    class LoadListener(private val activity: WebBetsMainActivity) : H5ResManager.Listener() {

        override fun onSuccess(uri: String) {
            activity.mStatusView?.hide()
            // The status view is hidden first, then the local uri is loaded on the WebView's
            // thread.
            activity.webView?.post {
                activity.webView?.loadUrl(uri)
            }
        }

        override fun onFailed(msg: String?) {
            // The error view shows the message as given, which may be null.
            activity.mStatusView?.showError(msg)
        }

        /**
         * Progress appears only for the H5GamePagerStatusView created in createStatusView. The
         * three counts are passed on unchanged.
         */
        override fun onLoading(totalTask: Int, position: Int, process: Int) {
            (activity.mStatusView as? H5GamePagerStatusView)?.showLoadingProgress(totalTask, position, process)
        }
    }

    class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // Each progress step is reported to APM before the default handling.
            APMUtils.setWebViewApm(view,newProgress)
            super.onProgressChanged(view, newProgress)
        }
    }
}

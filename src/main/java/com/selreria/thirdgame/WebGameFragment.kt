/*
 * Hosts a third-party H5 game in a fragment, in either a plain system WebView or an AgentWeb
 * container, chosen by the browser-type argument. The arguments Bundle drives everything: the show
 * type sets view sizing and how exiting ends, and the URL and platform feed page loading and the
 * JS bridge. initView tags the WebView data directory for secondary processes; initViewModel sizes
 * views, builds the float menu, picks a container and loads the page. JsBridge forwards in-game
 * order events to the ViewModel, and the float menu offers score exchange, reload and a confirmed
 * exit.
 */
package com.selreria.thirdgame

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.setFragmentResult

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.enums.Enter3rdTypeEnum
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.thirdgame.floatball.FloatWindowManager
import com.selreria.thirdgame.webclient.AgentWebClient
import com.selreria.thirdgame.webclient.SysWebClient
import com.selreria.theme.ui.dialog.CommonDialog
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebUtils
import com.just.agentweb.IAgentWebSettings
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class WebGameFragment : BaseVMFragment<ThirdGameViewModel>() {

    /**
     * Set only when the AgentWeb path is taken; the null-safe uses in reload, resume, destroy and
     * close rely on this to fall back or do nothing.
     */
    private var mAgentWeb: AgentWeb? = null

    /**
     * Name under which JsBridge is registered with page JavaScript in both browser modes.
     */
    private val THIRD_GAME_H5_API = "__dtwv"

    /**
     * Stays ACTIVITY until initViewModel reads the show type; in ACTIVITY mode JsBridge posts no
     * bets and exiting finishes the host activity.
     */
    private var mType: Int = Enter3rdTypeEnum.ACTIVITY.value()

    private fun exitDialogGame() {
        // Sends the fragment's own arguments back to the parent under the close request key; when
        // there are no arguments nothing is sent.
        arguments?.let{
            setFragmentResult("request_key_listener_live_game_close",it)
        }
    }

    private fun getSettings(currentActivity: Activity?): IAgentWebSettings<WebSettings> {
        return GameWebSettings(currentActivity)
    }

    /**
     * Created on first access, which happens in initFloatMenu.
     */
    private val mRoundView: FloatWindowManager by lazy {
        FloatWindowManager()
    }

    fun closeWebGame() {
        // In system WebView mode mAgentWeb is null, so both calls do nothing; that view is
        // destroyed in onDestroyView instead.
        mAgentWeb?.clearWebCache()
        mAgentWeb?.destroy()
    }

    private fun gobackConfirm() {
        // Only the positive button tears the game down; cancelling leaves the page running.
        CommonDialog.newInstance(
            msg = ResUtils.string(R.string.third_game_logout_notice),
            positive = ResUtils.string(R.string.theme_confirm),
            negative = ResUtils.string(R.string.theme_cancel),
            positiveOnClick = {
                it.dismiss()
                closeWebGame()
                if (mType == Enter3rdTypeEnum.DIALOG.value() || mType == Enter3rdTypeEnum.DIALOG_FULL.value()) {
                    // Both dialog show types report back to the parent instead of finishing the
                    // activity.
                    exitDialogGame()
                } else {
                    // ACTIVITY and any other show type close the whole host activity.
                    activity?.finish()
                }
            }
        ).show(childFragmentManager, "")
    }

    override fun getLayoutId(): Int = R.layout.third_game_frag_game_web

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // This static call turns off remote DevTools inspection for every WebView in the app
        // process.
        WebView.setWebContentsDebuggingEnabled(false)
        // From Android P, processes may not share one WebView data directory, so a process whose
        // name differs from the package, such as app.pkg:remote versus app.pkg, gets its own
        // suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(context)
            if (context?.packageName != processName && processName != null) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Matches this process's pid against the running process list; returns null with no context or
     * no match.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * Methods marked JavascriptInterface are called by the WebView on a background thread, not the
     * main thread; the platform and show type are captured when the bridge is built.
     */
    private class JsBridge(private val viewModel: ThirdGameViewModel,private val platform: String,private val type: Int){
        @JavascriptInterface
        fun created_order_3rd(
            liveId: String,
            nickname: String,
            product: String,
            amount: String
        ) {
            LogUtils.i("$TAG created_order_3rd-liveId=" + liveId)
            LogUtils.i("$TAG created_order_3rd-nickname=" + nickname)
            LogUtils.i("$TAG created_order_3rd-product=" + product)
            LogUtils.i("$TAG created_order_3rd-amount=" + amount)
            LogUtils.i("$TAG created_order_3rd-platform=" + platform)
            // A bet is posted only with a non-blank liveId outside ACTIVITY mode; for example a
            // DIALOG game calling with liveId " " logs its values but posts nothing.
            if (liveId.isNotBlank() && (type != Enter3rdTypeEnum.ACTIVITY.value())) {
                viewModel.postThirdBetMsg(liveId,nickname, product, amount,platform)
            }
        }
    }

    override fun initViewModel(vm: ThirdGameViewModel) {
        // A missing Bundle or missing key both fall back to ACTIVITY.
        mType = arguments?.getInt("arg_third_game_show_type", Enter3rdTypeEnum.ACTIVITY.value()) ?: Enter3rdTypeEnum.ACTIVITY.value()
        // Width 0 in a ConstraintLayout means match constraints; DIALOG gets a fixed 240dp height,
        // while DIALOG_FULL and ACTIVITY use 0 so height also follows constraints. The same sizing
        // is repeated below for whichever web container is shown.
        val params = view?.findViewById<View>(R.id.layoutFloatMenu)?.layoutParams as ConstraintLayout.LayoutParams
        if(mType == Enter3rdTypeEnum.DIALOG.value()){
            params.width = 0
            params.height = SmartUtil.dp2px(240f)
        }else{
            params.width = 0
            params.height = 0
        }
        view?.findViewById<View>(R.id.layoutFloatMenu)?.layoutParams = params
        // The float menu is built before the URL check, so it exists even when no game URL was
        // passed.
        initFloatMenu()

        // Without a URL the method returns before either container's visibility is switched,
        // leaving the layout defaults.
        val gameUrl = arguments?.getString("arg_game_url") ?: return
        val platform = arguments?.getString("arg_game_platform") ?: ""
        val browserType = arguments?.getString("arg_third_game_browser_type")
        LogUtils.d("$TAG initViewModel-gameUrl=" + gameUrl)
        LogUtils.d("$TAG initViewModel-platform=" + platform)
        LogUtils.d("$TAG initViewModel-browserType=" + browserType)
        // Only the exact value "webview" selects the system WebView; null or any other value uses
        // AgentWeb.
        if (browserType == "webview") {
            view?.findViewById<WebView>(R.id.webView)!!.visibility = View.VISIBLE
            view?.findViewById<FrameLayout>(R.id.layoutAgentweb)!!.visibility = View.GONE

            val params = view?.findViewById<View>(R.id.webView)?.layoutParams as ConstraintLayout.LayoutParams
            if(mType == Enter3rdTypeEnum.DIALOG.value()){
                params.width = 0
                params.height = SmartUtil.dp2px(240f)
            }else{
                params.width = 0
                params.height = 0
            }
            view?.findViewById<View>(R.id.webView)?.layoutParams = params
            view?.findViewById<WebView>(R.id.webView)?.let {
                // Settings are applied before the page starts loading.
                setSysWebViewSetting(it)
                it.loadUrl(gameUrl)
                it.addJavascriptInterface(JsBridge(mViewModel,platform,mType), THIRD_GAME_H5_API)
                it.setWebViewClient(SysWebClient())
            }
        } else {
            view?.findViewById<WebView>(R.id.webView)!!.visibility = View.GONE
            view?.findViewById<FrameLayout>(R.id.layoutAgentweb)!!.visibility = View.VISIBLE

            val params = view?.findViewById<View>(R.id.layoutAgentweb)?.layoutParams as ConstraintLayout.LayoutParams
            if(mType == Enter3rdTypeEnum.DIALOG.value()){
                params.width = 0
                params.height = SmartUtil.dp2px(240f)
            }else{
                params.width = 0
                params.height = 0
            }
            view?.findViewById<View>(R.id.layoutAgentweb)?.layoutParams = params
            view?.findViewById<View>(R.id.layoutAgentweb)?.let {
                // AgentWeb creates its own WebView inside layoutAgentweb, filling it, with a
                // default progress indicator, GameWebSettings (which installs the game download
                // handler) and AgentWebClient, then starts loading gameUrl.
                mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(it as ViewGroup, LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .setAgentWebWebSettings(getSettings(activity))
                    .setWebViewClient(AgentWebClient())
                    .createAgentWeb()
                    .ready()
                    .go(gameUrl)

                // Registers the bridge through AgentWeb's JS interface holder under the same name
                // used in system mode.
                mAgentWeb?.jsInterfaceHolder?.addJavaObject(THIRD_GAME_H5_API, JsBridge(mViewModel,platform,mType))
            }
        }

    }

    private fun initFloatMenu() {
        // With no context the menu is not built at all.
        val mContext = context ?: return

        mRoundView.init(
            view?.findViewById<View>(R.id.layoutFloatMenu) as ViewGroup,
            mContext,
            menu1cb = {
                arguments?.getString("arg_game_platform")?.let {
                    // Does nothing when the platform argument is absent.
                    RouteNavigator.openScoreExchange(it)
                }
            },
            menu2cb = {
                reloadWeb()
            },
            menu3cb = {
                gobackConfirm()
            }
        )
    }

    private fun reloadWeb() {
        val gameUrl = arguments?.getString("arg_game_url")
        LogUtils.d("$TAG reloadWeb-gameUrl=" + gameUrl)

        // loadUrl returns Unit, so the fallback runs only when mAgentWeb or its loader is null; it
        // then loads into the system WebView, and a null URL returns without loading.
        mAgentWeb?.urlLoader?.loadUrl(gameUrl) ?: view?.findViewById<WebView>(R.id.webView)?.loadUrl(gameUrl ?: return)
    }

    override fun onResume() {
        // AgentWeb's lifecycle is resumed ahead of the base class; the system WebView gets no
        // resume call here.
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        // The system WebView is destroyed with the fragment's view, while AgentWeb is torn down
        // later in onDestroy.
        view?.findViewById<WebView>(R.id.webView)?.destroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

    private fun initWebSettings(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setAppCacheEnabled(true)
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        // The removals run inside the try, so an exception from any of them only prints a trace
        // and the user-agent step still runs.
        try {
            settings.setSavePassword(false)
            settings.allowFileAccess = false
            webView.removeJavascriptInterface("searchBoxJavaBridge_")
            webView.removeJavascriptInterface("accessibility")
            webView.removeJavascriptInterface("accessibilityTraversal")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 在UA末尾追加自定义标识（已追加过则跳过）
        val ua = settings.userAgentString
        if (ua.isNotEmpty() && ua.contains("自定义")) {
            return
        }
        settings.userAgentString = ua + "自定义"
    }

    @SuppressLint("NewApi")
    private fun setSysWebViewSetting(webView: WebView) {
        val webSetting = webView.settings
        webSetting.pluginState = WebSettings.PluginState.ON
        webSetting.loadWithOverviewMode = true
        webSetting.useWideViewPort = true
        //支持js
        webSetting.javaScriptEnabled = true
        webSetting.setSupportZoom(true) //设置放大缩小
        webSetting.builtInZoomControls = false //设置显示缩放按钮
        webSetting.setSavePassword(false)
        // Online, normal cache rules apply; offline, any cached copy is used even if expired
        // before going to the network.
        if (AgentWebUtils.checkNetwork(webView.context)) { //根据网络连接情况设置cache模式
            webSetting.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSetting.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }

        // Every level from KitKat up gets a hardware layer and only earlier ones get software, so
        // the Lollipop branch differs only by also setting mixed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webView.setLayerType(
                View.LAYER_TYPE_HARDWARE,
                null
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(
                View.LAYER_TYPE_HARDWARE,
                null
            )
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(
                View.LAYER_TYPE_SOFTWARE,
                null
            )
        }

        //字体大小
        webSetting.textZoom = 100
        //启用数据库
        webSetting.databaseEnabled = true

        //启用缓存
        webSetting.setAppCacheEnabled(true)

        //这个属性设置了页面加载时候是否显示图片信息。为true的时候显示图片信息，否则不显示。
        webSetting.loadsImagesAutomatically = true
        //设置WebView是否支持多窗口。如果设置为true，主程序要实现onCreateWindow(WebView, boolean, boolean, Message)
        webSetting.setSupportMultipleWindows(false)
        // 是否阻塞加载网络图片  协议http or https
        webSetting.blockNetworkImage = false
        // 允许加载本地文件html  file协议
        webSetting.allowFileAccess = true
        // File URLs can be loaded, but script on a file URL may not read other file URLs or
        // content from any other origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false)
            webSetting.setAllowUniversalAccessFromFileURLs(false)
        }
        // 支持通过JS打开新窗口
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        } else {
            webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        }

        //开启DomStorage缓存
        webSetting.setDomStorageEnabled(true)
        webSetting.setNeedInitialFocus(true)
        webSetting.defaultTextEncodingName = "utf-8"//设置编码格式
        webSetting.defaultFontSize = 16
        // Page text smaller than 12 is drawn at 12.
        webSetting.minimumFontSize = 12
        //启用地理定位
        webSetting.setGeolocationEnabled(true)
        //缓存大小
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE)
    }

    companion object {
        /**
         * Prefix for every log line written by this fragment and JsBridge.
         */
        private const val TAG = "WebGameFragment-tag-"
        fun newInstance(bundle: Bundle?): WebGameFragment {
            val fragment = WebGameFragment()
            // The Bundle is stored as given; arg_game_url, arg_game_platform,
            // arg_third_game_browser_type and arg_third_game_show_type are read later, each with
            // its own fallback.
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The class handed to the base fragment for its ViewModel.
     */
    override fun viewModel(): Class<ThirdGameViewModel> = ThirdGameViewModel::class.java
}

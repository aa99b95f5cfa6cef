/*
 * Shows a web app inside a WebView and lets the page call back into the native app. initView reads
 * the display position, game platform and route from the arguments that newInstance sets. It
 * registers JsBridge as the page's HSApi object and asks H5ResManager to prepare the app through
 * an H5ResListener. That listener drives the status view through progress and errors, then loads
 * the app's URI with the route as its hash. JsBridge hands the page user and config data, forwards
 * HTTP calls to the view model and opens native screens through RouteNavigator.
 */
package com.selreria.common.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import com.bumptech.glide.Glide
import com.selreria.common.R
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseH5Fragment
import com.selreria.common.base.BaseH5ViewModel
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.H5ResManager
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.widgets.H5GamePagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.alberio.muf.plugin.ModuleAnnotation
import java.math.BigDecimal
import java.util.concurrent.ExecutionException

/**
 * H5网页加包
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class H5Fragment : BaseH5Fragment<BaseH5ViewModel>() {

    /**
     * Both are read from the arguments in initView and passed unchanged to the page by
     * getGamePlatform and getDisplayPosition; they stay null when the argument is missing.
     */
    private var mGamePlatform: String? = null
    private var mDisplayPosition: String? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)

        arguments?.let {
            mDisplayPosition = it.getString("arg_display_position")
            mGamePlatform = it.getString("arg_game_platform")
        }
        // On the home position the WebView is moved down by 35 dp; the cast requires the WebView's
        // parent to be a FrameLayout.
        if (mDisplayPosition == "home") {
            requireView().findViewById<View>(R.id.webView).let {
                val params = it.layoutParams as FrameLayout.LayoutParams
                params.topMargin = com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(35f)
                it.layoutParams = params
            }
        }

        val webView = requireView().findViewById<WebView>(R.id.webView)
        // The bridge is added before loadApp starts so that it is in place for the first page;
        // WebView injects it only into pages loaded after this call, under the name HSApi.
        webView.addJavascriptInterface(JsBridge(this), "HSApi")
        val route = arguments?.getString("arg_h5_route")
        H5ResManager.loadApp(this, H5ResListener(this, route))
    }

    override fun createStatusView(context: Context): StatusView {
        let {
            val statusView: H5GamePagerStatusView = H5GamePagerStatusView(context)
            // Colour 0 is fully transparent, so the status view draws no background of its own.
            statusView.setBackgroundColor(0)
            return statusView
        }
    }

    override fun viewModel(): Class<BaseH5ViewModel> = BaseH5ViewModel::class.java
    override fun getLayoutId(): Int = R.layout.common_layout_h5
    override fun getWebView(): WebView?
        = view?.findViewById(R.id.webView)


    /**
     * Maps H5ResManager's callbacks onto the fragment's status view: progress (only when it is an
     * H5GamePagerStatusView), an error message, or hiding it and loading the page.
     */
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class H5ResListener(private val fragment: H5Fragment, private val route: String?) :
        H5ResManager.Listener() {

        override fun onFailed(msg: String?) {
            fragment.mStatusView?.showError(msg)
        }

        override fun onLoading(totalTask: Int, position: Int, process: Int) {
            (fragment.mStatusView as? H5GamePagerStatusView)?.showLoadingProgress(totalTask, position, process)
        }

        override fun onSuccess(uri: String) {
            fragment.mStatusView?.hide()
            // Posting runs the load on the WebView's UI thread, and the view is looked up again
            // inside because the fragment's view may be gone by then; a route of wallet gives the
            // URI followed by #/wallet.
            fragment.view?.findViewById<WebView>(R.id.webView)?.post {
                fragment.view?.findViewById<WebView>(R.id.webView)?.loadUrl("$uri#/$route")
            }
        }

    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class JsBridge constructor(private val fragment: H5Fragment) {

        @JavascriptInterface
        fun getAppVersion(): String? {
            LogUtils.i("H5Fragment ->  getAppVersion")
            return SystemHelper.getAppVersion(fragment.context)
        }

        @JavascriptInterface
        fun getDisplayPosition(): String? {
            LogUtils.i("H5Fragment ->  getDisplayPosition(${fragment.mDisplayPosition})")
            return fragment.mDisplayPosition
        }

        @JavascriptInterface
        fun getGamePlatform(): String? {
            LogUtils.i("H5Fragment ->  getGamePlatform(${fragment.mGamePlatform})")
            return fragment.mGamePlatform
        }

        @JavascriptInterface
        fun getUserInfo(): String {
            LogUtils.i("H5Fragment ->  getUserInfo()")
            // With nobody logged in the value is null, and Gson then writes the string null.
            return GsonHolder.gson.toJson(UserLiveData.getInstance().value)
        }

        @JavascriptInterface
        fun getGameConfig(): String? {
            LogUtils.i("H5Fragment ->  getGameConfig")
            // Any exception while reading the config is logged, and the page receives null instead
            // of an error.
            return try {
                AppConfigHolder.gameConfig
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }

        @JavascriptInterface
        fun getSettingGlobal(): String? {
            LogUtils.i("H5Fragment ->  getSettingGlobal")
            return try {
                GsonHolder.gson.toJson(AppConfigHolder.globalConfig)
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }

        @JavascriptInterface
        fun getBalance(): String {
            return UserLiveData.getInstance().value.let {
                // A missing user or balance is reported as 0; toPlainString writes no exponent, so
                // a balance text such as 1.0E7 comes out as 10000000.
                BigDecimal(it?.balance?.toString() ?: "0").toPlainString()
            }.apply {
                LogUtils.i("H5Fragment ->  getBalance() :$this")
            }
        }

        @JavascriptInterface
        fun getPublicUrl(): String {
            LogUtils.i("H5Fragment ->  getPublicUrl")
            return AppConfigHolder.domainConfig.getPublicUrl() ?: ""
        }

        @JavascriptInterface
        fun loadUrl(url: String) {
            LogUtils.i("H5Fragment ->  load($url)")
            fragment.view?.findViewById<WebView>(R.id.webView)?.post {
                val webView = fragment.view?.findViewById<WebView>(R.id.webView)
                val current = webView?.url?.let { Uri.parse(it) }
                val target = Uri.parse(url)
                // This check reads the current URL, so it runs in the posted block on the UI
                // thread. Only a URL with the same scheme and authority (host and port) as the
                // page now showing is loaded; any other URL, or any URL before a page has loaded,
                // is ignored without notice.
                if (current != null && current.scheme == target.scheme && current.authority == target.authority) {
                    webView?.loadUrl(url)
                }
            }
        }

        @JavascriptInterface
        @Throws(InterruptedException::class, ExecutionException::class)
        fun saveImg(url: String?): Boolean {
            LogUtils.i("H5Fragment ->  saveImg($url)")
            // Returns false for a null or empty URL or when the fragment has no context; otherwise
            // the result comes from SystemHelper.insertImage.
            return url?.takeIf { it.isNotEmpty() }?.let {
                // submit().get() blocks the bridge thread until Glide has fetched and decoded the
                // bitmap, and a failed load propagates out as the declared exceptions.
                val bitmap = Glide.with(fragment).asBitmap().load(ImageLoader.buildUri(it)).submit().get()
                fragment.context?.let { context -> SystemHelper.insertImage(context, bitmap, "qr_code", "qr_code") }
            } ?: false
        }
        @JavascriptInterface
        fun post(url: String, json: String) {
            LogUtils.i("H5Fragment ->  post($url,$json)")
            fragment.mViewModel.post(url, json)
        }

        @JavascriptInterface
        fun get(url: String) {
            LogUtils.i("H5Fragment ->  get($url)")
            fragment.mViewModel.get(url)
        }

        @JavascriptInterface
        fun finish() {
            LogUtils.i("H5Fragment ->  finish")
            fragment.activity?.finish()
        }

        @JavascriptInterface
        fun setUserInfo(userInfo: String) {
            LogUtils.i("H5Fragment ->  setUserInfo($userInfo)")
            // The JSON is parsed with the shared Gson, so fields of the wrong type arrive as null;
            // postValue delivers the new user to observers later, on the main thread.
            UserLiveData.getInstance().postValue(GsonHolder.gson.fromJson(userInfo, User::class.java))
        }

        @JavascriptInterface
        fun isAnchorVersion(): Boolean {
            LogUtils.i("H5Fragment ->  isAnchorVersion")
            return AppConfigHolder.isSpecialUser()
        }

        @JavascriptInterface
        fun gotoAddBankCard() {
            LogUtils.i("H5Fragment ->  gotoAddBankCard()")
            RouteNavigator.openAddBankCard()
        }

        @JavascriptInterface
        fun gotoBankCardList() {
            LogUtils.i("H5Fragment ->  gotoBankCardList()")
            RouteNavigator.openBankCardList()
        }


        @JavascriptInterface
        fun gotoBetRecord(type: Int) {
            LogUtils.i("H5Fragment ->  gotoBetRecord($type)")
            RouteNavigator.openBettingRecord(type)
        }

        @JavascriptInterface
        fun goRecharge() {
            LogUtils.i("H5Fragment ->  goRecharge")
            RouteNavigator.openTopup()
        }

        @JavascriptInterface
        fun gotoLiveRoom(liveId: String) {
            // The player gets a one-item array holding only the live id, starts at index 0 and
            // uses the SINGLE category.
            val liveItem = LiveItem()
            liveItem.live_id = liveId
            val liveParams = LiveListCategoryParams(category_id = LiveCategoryIdEnums.SINGLE.value())
            RouteNavigator.openLivePlayer(arrayOf(liveItem), 0, liveParams)
        }

        @JavascriptInterface
        fun gotoCSD() {
            LogUtils.i("H5Fragment ->  gotoCSD")
            RouteNavigator.openCustomerService()
        }

        @JavascriptInterface
        fun gotoGameCoinExchange(platform: String?) {
            LogUtils.i("H5Fragment ->  gotoGameCoinExchange($platform)")
            RouteNavigator.openScoreExchange(platform)
        }

        @JavascriptInterface
        fun gotoMyAchieved() {
            LogUtils.i("H5Fragment ->  gotoMyAchieved()")
            RouteNavigator.openAchieved(fragment.activity)
        }

        @JavascriptInterface
        fun gotoMyAchievedDetail(type: Int, level: Int) {
            LogUtils.i("H5Fragment ->  gotoMyAchievedDetail($type,$level)")
            // Nothing opens when the fragment is not attached to an activity.
            fragment.activity?.let {
                RouteNavigator.openAchieveDetail(it, type, level)
            }
        }
        @JavascriptInterface
        fun openUrl(url: String) {
            LogUtils.i("H5Fragment ->  openUrl($url)")
            // Failures, such as no installed app handling the URI, are logged and not passed to
            // the page.
            try {
                fragment.activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                LogUtils.e(e)
            }

        }
    }

    companion object {
        /**
         * The three argument keys must match the ones initView reads; route is required, while the
         * display position and game platform may be null.
         */
        fun newInstance(route: String, displayPosition: String? = null, gamePlatform: String? = null): H5Fragment {
            val fragment = H5Fragment()
            val args = bundleOf(
                "arg_display_position" to displayPosition
            ).apply {
                putString("arg_h5_route", route)
                putString("arg_game_platform", gamePlatform)
            }
            fragment.arguments = args
            return fragment
        }
    }

}

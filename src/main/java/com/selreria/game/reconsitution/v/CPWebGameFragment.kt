/*
 * Runs a betting game page in a WebView and links it to native app state. newInstance puts the
 * game type and live uid into the arguments and keeps the room relation LiveData on the instance.
 * initView registers JsBridge as "HSApi" and asks H5ResManager to prepare the game resources; the
 * status view shows progress or the error, and the returned uri is loaded when ready.
 * initViewModel starts the view model from the arguments and pushes balance, award and order
 * updates into the page as JavaScript calls. Page scripts call back through the bridge for ids,
 * configs, navigation and HTTP requests, which are handed to the view model.
 */
package com.selreria.game.reconsitution.v

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.MutableLiveData

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseH5Fragment
import com.selreria.common.data.entitys.live.Relation
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.CrossModuleShowChooseBettingGameDialogLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.H5ResManager
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.common.widgets.H5GamePagerStatusView
import com.selreria.game.R
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.reconsitution.vm.WebCpGameViewModel
import com.selreria.theme.ui.widgets.StatusView

class CPWebGameFragment : BaseH5Fragment<WebCpGameViewModel>() {

    /**
     * Filled from the arguments in initView, so getGameType returns null if the page asks before
     * that.
     */
    private var mGameType: String? = null
    /**
     * Kept only on this instance and not in the arguments, so after the system recreates the
     * fragment it stays null and getLiveGame returns an empty string.
     */
    private var mLiveRoomRelation: MutableLiveData<Relation>? = null

    companion object {
        /**
         * Either id may be null; putString stores the null and getString later returns null.
         */
        fun newInstance(gameType: String?, liveUid: String?, data: MutableLiveData<Relation>?) =
            CPWebGameFragment().apply {
                observeLiveRoomData(data)
                this.arguments = Bundle().apply {
                    putString("arg_game_type", gameType)
                    putString("live_uid", liveUid)
                }
            }
    }

    /**
     * Must be an H5GamePagerStatusView, because onLoading casts mStatusView to that type and skips
     * progress for any other type.
     */
    override fun createStatusView(context: Context): StatusView {
        return H5GamePagerStatusView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getLayoutId(): Int = R.layout.game_fragment_cp_web

    /**
     * Returns null before the view is created and after it is destroyed.
     */
    override fun getWebView(): WebView? = view?.findViewById(R.id.webView)

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        this.view?.findViewById<WebView>(R.id.webView)?.apply {
            setBackgroundColor(ResUtils.color(R.color.theme_percent85translucentBlack))
            // Added before any loadUrl, because an injected object only shows up in JavaScript
            // after the next page load.
            addJavascriptInterface(JsBridge(this@CPWebGameFragment), "HSApi")
            mGameType = arguments?.getString("arg_game_type")
            // With no game type nothing is loaded and the status view stays as the base class left
            // it.
            mGameType?.apply {
                H5ResManager.loadLiveBet(this@CPWebGameFragment,
                    this,
                    object : H5ResManager.Listener() {
                        override fun onSuccess(uri: String) {
                            mStatusView?.hide()
                            // The WebView is looked up again inside post because the view may be
                            // gone by then, in which case the uri is dropped.
                            this@CPWebGameFragment.view?.findViewById<WebView>(R.id.webView)?.post {
                                this@CPWebGameFragment.view?.findViewById<WebView>(R.id.webView)?.loadUrl(uri)
                            }
                        }

                        override fun onFailed(msg: String?) {
                            mStatusView?.showError(msg)
                        }

                        override fun onLoading(totalTask: Int, position: Int, process: Int) {
                            (mStatusView as? H5GamePagerStatusView)?.showLoadingProgress(
                                totalTask,
                                position,
                                process
                            )
                        }

                    })
            };
        }
    }

    override fun initViewModel(vm: WebCpGameViewModel) {
        super.initViewModel(vm)
        // The game type becomes "" when it is missing, but the live uid is passed on even when it
        // is null.
        arguments?.apply {
            vm.init(
                getString("arg_game_type") ?: "",
                getString("live_uid")
            )
        }
        val lifecycleOwner = this
        // Each user update sends the balance into the page. The value is placed as-is into the
        // script text.
        UserLiveData.getInstance().observe(lifecycleOwner) {
            it?.apply {
                evaluateJavascript("onBalanceChanged($balance)")
            }
        }


        // Award and order values are also placed straight into the script source, so they must
        // already be valid JavaScript arguments.
        mViewModel.doAward.observeLongerLifecycle(lifecycleOwner) {
            evaluateJavascript("onDoAward(${it})")
        }

        mViewModel.onDoOrder.observeLongerLifecycle(lifecycleOwner) {
            evaluateJavascript("onNowBet(${it})")
        }
    }

    fun observeLiveRoomData(liveRoomRelation: MutableLiveData<Relation>?) {
        this.mLiveRoomRelation = liveRoomRelation
    }


    /**
     * WebView calls these methods on its own background thread, not the main thread. For that
     * reason UI work is posted to the view, and LiveData is updated with postValue.
     */
    class JsBridge(private val fragment: CPWebGameFragment) {

        @JavascriptInterface
        fun getLIveId(): String? {
            LogUtils.i("CPWebGameFragment -> getLIveId()")
            return fragment.mViewModel.mLiveId
        }

        @JavascriptInterface
        fun getGameType(): String? {
            LogUtils.i("CPWebGameFragment -> getGameType()")
            return fragment.mGameType
        }

        @JavascriptInterface
        fun switchGame() {
            LogUtils.i("CPWebGameFragment -> switchGame()")
            // Tells other modules to open the game chooser, then closes the dialog that hosts this
            // fragment, if there is one.
            CrossModuleShowChooseBettingGameDialogLiveData.getInstance().postValue(true)

            (fragment.parentFragment as? DialogFragment)?.dismiss()
        }

        @JavascriptInterface
        fun getShowId(): String? {
            LogUtils.i("CPWebGameFragment -> getShowId()")
            return UserLiveData.getInstance().value?.show_id
        }

        @JavascriptInterface
        fun getLiveId(): String? {
            LogUtils.i("CPWebGameFragment -> getLiveId()")
            return fragment.mViewModel.mLiveId
        }

        @JavascriptInterface
        fun closeCpGame() {
            LogUtils.i("CPWebGameFragment -> closeCpGame")
            // Sends an empty bundle under the request key, for whichever listener is registered
            // for it in this fragment's parent fragment manager.
            fragment.setFragmentResult(
                "request_key_listener_live_game_close",
                bundleOf()
            )
        }

        @JavascriptInterface
        fun getLiveGame(): String {
            LogUtils.i("CPWebGameFragment -> getLiveGame() ")
            // Returns an empty string when there is no relation or its type is null.
            return fragment.mLiveRoomRelation?.value?.type ?: ""
        }

        @JavascriptInterface
        fun goRecharge() {
            LogUtils.i("CPWebGameFragment -> goRecharge")
            RouteNavigator.openTopup(fragment.activity)
        }

        @JavascriptInterface
        fun loadUrl(url: String) {
            LogUtils.i("CPWebGameFragment -> load($url)")
            fragment.view?.findViewById<WebView>(R.id.webView)?.post {
                val webView = fragment.view?.findViewById<WebView>(R.id.webView)
                val current = webView?.url?.let { Uri.parse(it) }
                val target = Uri.parse(url)
                // The page is loaded only when the current page and the target have the same
                // scheme and authority. For example, a target that differs only in its path loads,
                // while one with another host or scheme is ignored. Nothing loads while no page
                // has been loaded yet.
                if (current != null && current.scheme == target.scheme && current.authority == target.authority) {
                    webView?.loadUrl(url)
                }
            }
        }

        @JavascriptInterface
        fun getCpGameConfig(): String? {
            LogUtils.i("CPWebGameFragment -> getCpGameConfig")
            // If serialization fails, the error is logged and the page gets null.
            return try {
                GsonHolder.gson.toJson(ZodiacOrder.getConfig())
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }

        }

        @JavascriptInterface
        fun getPublicUrl(): String? {
            LogUtils.i("CPWebGameFragment -> getPublicUrl")
            // orEmpty means this never actually returns null.
            return AppConfigHolder.domainConfig.getPublicUrl().orEmpty()
        }

        @JavascriptInterface
        fun getBalance(): String {
            LogUtils.i("CPWebGameFragment -> getBalance")
            // With no user value, toString on null gives the text "null".
            return (UserLiveData.getInstance().value?.balance.toString())
        }

        @JavascriptInterface
        fun getAppVersion(): String? {
            LogUtils.i("CPWebGameFragment -> getAppVersion")
            return SystemHelper.getAppVersion(fragment.context)
        }

        @JavascriptInterface
        fun setWinOrderDelayTime(delay: Long) {
            LogUtils.i("CPWebGameFragment -> setWinOrderDelayTime($delay)")
            // Writes to ZodiacOrder, which is shared state outside this fragment; onDestroy sets
            // it back to 0.
            ZodiacOrder.lastSyncTime = delay
        }

        @JavascriptInterface
        fun isAnchorVersion(): Boolean {
            LogUtils.i("CPWebGameFragment -> isAnchorVersion")
            return AppConfigHolder.isSpecialUser()
        }

        @JavascriptInterface
        fun getSettingGlobal(): String? {
            LogUtils.i("CPWebGameFragment -> getSettingGlobal")
            return try {
                GsonHolder.gson.toJson(AppConfigHolder.globalConfig)
            } catch (e: Exception) {
                LogUtils.e(e)
                null
            }
        }

        @JavascriptInterface
        fun get(url: String) {
            LogUtils.i("CPWebGameFragment -> get($url)")
            // Nothing is returned to the page here; the request is handed to the view model.
            fragment.mViewModel.get(url)
        }

        @JavascriptInterface
        fun post(url: String, json: String) {
            LogUtils.i("CPWebGameFragment -> post($url,$json)")
            return fragment.mViewModel.post(url, json)
        }

        @JavascriptInterface
        fun showBetRecord() {
            LogUtils.i("CPWebGameFragment -> showBetRecord")
            // Uses the activity's fragment manager, so only a listener registered at activity
            // level gets the LOTTERY record type.
            fragment.activity?.supportFragmentManager?.setFragmentResult(
                "request_key_listener_show_betting_record",
                bundleOf(
                    "bundle_key_listener_show_betting_record" to BettingRecordTypeEnum.LOTTERY.value()
                )
            )
        }

    }

    override fun viewModel(): Class<WebCpGameViewModel> = WebCpGameViewModel::class.java

    override fun onDestroy() {
        // Resets the value that setWinOrderDelayTime stored, so the next game starts from 0.
        ZodiacOrder.lastSyncTime = 0L
        super.onDestroy()
    }

}

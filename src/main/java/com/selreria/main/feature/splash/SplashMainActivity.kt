/*
 * Runs the splash screen and the move to the main screen. initView sets the app status, starts
 * install-attribution tracking and watches for patch results. initViewModel sets the splash graph
 * and reacts to MainViewModel's gotoMain and actStyle and to app-init progress. At progress 90 a
 * patch check runs, which either stops on a network dialog or fetches an FCM token and then starts
 * login. Leaving splash goes through switchMain or startNavi, and both pass getMainBundle's
 * arguments built from the routed fields. onNewIntent acts on the current mActivityName.
 */
package com.selreria.main.feature.splash

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.android.supports.facebook
import com.fm.openinstall.OpenInstall
import com.fm.openinstall.listener.AppWakeUpAdapter
import com.fm.openinstall.model.AppData
import com.torvelia.entry.AppInit
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.selreria.activitys.feature.activitys.ActivityWrapDialogFragment
import com.selreria.activitys.jump.JumpUtil
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.callback.SimpleCallback
import com.selreria.common.data.enums.ActStyleEnum
import com.selreria.common.data.enums.AppJumpEnum
import com.selreria.common.data.enums.AppStatusEnum
import com.selreria.common.data.enums.GoMainTypeEnum
import com.selreria.common.data.enums.JumpTypeEnum
import com.selreria.common.data.enums.MainFragTypeEnum
import com.selreria.common.dialog.SingleButtonDialog
import com.selreria.common.analytics.ActivityCloser
import com.selreria.common.extensions.stripQuery
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.AppInitLiveData
import com.selreria.common.livedata.AppPatchLiveData
import com.selreria.common.utils.APMUtils
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SysMetaUtil
import com.selreria.main.R
import com.selreria.main.feature.main.MainViewModel
import com.selreria.main.jpush.JPushManager
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.update.LocalUpdateMethod
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
@Route(path = "/main/main_activity")
class SplashMainActivity : BaseVMActivity<MainViewModel>() {

    /**
     * for [MainFragTypeEnum] name
     */
    @JvmField
    var mActivityName: String? = null

    /**
     * Defaults to 2 and is forwarded as arg_force_new; it keeps this value when the launch intent
     * has no arg_force_new extra.
     */
    @JvmField
    var forceNew: Int = 2

    /**
     * Picks the bottom tab through getHighlightRid; the default 0 maps to action_home for normal
     * users and action_live for special users.
     */
    @JvmField
    var highlight: Int = 0

    /**
     * Read from the arg_live_id extra but forwarded under arg_jump_live_id, with null sent as an
     * empty string.
     */
    @JvmField
    var liveId: String? = null

    @JvmField
    var mPlatformId: String? = null

    private val TAG = "GoogleFCM"

    private var mCurrentFragType: MainFragTypeEnum = MainFragTypeEnum.SPLASH
    /**
     * Handed to OpenInstall.getWakeUp in initView and cleared in onDestroy, but only for
     * non-special users, the same condition under which it was used.
     */
    private var wakeUpAdapter: AppWakeUpAdapter? = WakeUpHandler()
    override fun style() = BaseActivity.ThemeStyle.IMMERSE

    override fun viewModel() = MainViewModel::class.java

    override fun layoutId(): Int {
        return R.layout.main_activity_splash_main
    }

    override fun initView() {
        APMUtils.doAutoDiagnosis()
        //在SplashMainActivity  启动时，设置状态, AppStatusEnum.NORMAL
        AppConfigHolder.appStatus = AppStatusEnum.NORMAL
        LogUtils.ft("AppStatusEnum-Session.mAppStatus=" + AppConfigHolder.appStatus)
        // Special users get no attribution setup. Otherwise the OpenInstall key wins when both
        // keys are set, and nothing starts when both are blank.
        if (!AppConfigHolder.isSpecialUser()) {
            val openInstallKey = SysMetaUtil.INSTANCE.getOpenInstallKey()
            val hhTraceKey = SysMetaUtil.INSTANCE.getHHTraceKey()
            LogUtils.ft("InviteCode-Init-openInstallKey=$openInstallKey,hhTraceKey=$hhTraceKey")
            if (openInstallKey.isNotBlank()) {
                OpenInstall.init(application)
                OpenInstall.getWakeUp(
                    intent,
                    wakeUpAdapter
                )
            } else if (hhTraceKey.isNotBlank()) {
                AppInit.init(application)
            }
        }
        // Only the exact value "isPatched" opens the restart dialog; every other value is just
        // logged. The positive button dismisses the dialog and then closes this activity.
        AppPatchLiveData.getInstance().observe(this) {
            LogUtils.fd("LocalUpdateMethodT-Main.patchStatus123=$it")
            if ("isPatched" == it) {
                CommonDialog.newInstance(
                    msg = getString(R.string.common_patch_success_notice),
                    negative = ResUtils.string(R.string.theme_cancel),
                    positive = ResUtils.string(R.string.common_patch_restart),
                    positiveOnClick = { dialog ->
                        dialog.dismiss()
                        ActivityCloser.close(this)
                    }
                ).show(supportFragmentManager, "")
            }
        }
        LogUtils.d("SplashMainActivity-initview mActivityName=$mActivityName")

    }

    /**
     * Parses the wake-up data as a string-to-string JSON map only to log its invite_code. Null
     * data gives a null map, so the log shows null; data that is not a JSON object makes Gson
     * throw.
     */
    private class WakeUpHandler : AppWakeUpAdapter() {
        override fun onWakeUp(appData: AppData) {
            LogUtils.ft("InviteCode-OpenInstall-onWakeUp : appData = $appData")
            val channelCode = appData.channel
            // 获取绑定数据
            val bindJson = appData.data
            LogUtils.ft("InviteCode-OpenInstall-onWakeUp-bindData=$bindJson")
            val iv = GsonHolder.gson.fromJson<Map<String, String>?>(
                bindJson, object :
                    TypeToken<Map<String?, String?>?>() {
                }.type
            )
            LogUtils.ft("InviteCode-OpenInstall-onWakeUp-iv=" + iv?.get("invite_code"))
        }
    }


    override fun initViewModel(vm: MainViewModel) {
        val navi = navi()

        // The graph is rebuilt only when the splash destination is not already current, so an
        // existing splash graph is left as it is.
        if (navi.currentDestination?.id != R.id.navi_frag_main_splash) {
            startNavi(R.id.navi_frag_main_splash)
        }
        LogUtils.d(TAG + "-intent-extras=" + intent.extras)
        vm.gotoMain.observe(this) { goMainType ->
            when (goMainType) {
                // With no advert value nothing happens, and the screen stays on splash until
                // another event. The turntable route opens the delayed dialog, and every other
                // advert goes to JumpUtil. Separately, the app moves to main unless the jump type
                // is NOTHING or the stripped route is GAME. Example: an APP_ROUTER advert whose
                // content is the turntable route plus a query string matches after stripQuery,
                // shows the dialog, and also switches to main.
                GoMainTypeEnum.JUMP -> {
                    val advert = mViewModel.advert.value
                    if (advert != null) {
                        if (advert.jump_type == JumpTypeEnum.APP_ROUTER.value() &&
                            advert.content?.let { it.stripQuery() } == AppJumpEnum.ACTIVE_TURNABLE.value()
                        ) {
                            showTurntabledDialogFragment()
                        } else {
                            JumpUtil.jumpByType(
                                advert.jump_type,
                                "",
                                advert.content,
                                advert.content,
                                supportFragmentManager,
                                this
                            )
                        }
                        if (advert.jump_type != JumpTypeEnum.NOTHING.value() &&
                            advert.content?.let { it.stripQuery() } != AppJumpEnum.GAME.value()
                        ) {
                            switchMain()
                        }
                    }
                }
                GoMainTypeEnum.SKIP -> {
                    switchMain()
                }
            }
        }
        // Only a progress value of exactly 90 starts checkPatch; null and other values are
        // ignored. If 90 is emitted twice, the check runs twice.
        AppInitLiveData.getInstance().observe(this) { rate ->
            if (rate != null && rate == 90) {
                checkPatch()
            }
        }
        // SPLASH hides the status bar and sizes the placeholder view for it. MAIN shows the bars
        // and fits system windows. Any other style leaves the bars unchanged.
        vm.actStyle.observe(this) {
            if (it == ActStyleEnum.SPLASH) {
                ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                    .statusBarView(findViewById<View>(R.id.vStatusBarPlaceholder)).init()
            } else if (it == ActStyleEnum.MAIN) {
                ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR)
                    .fitsSystemWindows(true)
                    .init()
            }
        }
    }

    /**
     * Codes "20014" and "20015" show a one-button dialog whose button finishes the activity, so
     * login never starts on them. Any other code, null included, goes on to initFcmToken, which
     * ends by starting login.
     */
    private fun checkPatch() {
        LocalUpdateMethod.instance
            .checkPatch(this) { code: String? ->
                if ("20014" == code || "20015" == code) {
                    SingleButtonDialog.newInstance(
                        supportFragmentManager,
                        "",
                        ResUtils.string(R.string.main_start_net_unstable),
                        object :
                            SimpleCallback {
                            override operator fun invoke() {
                                finish()
                            }
                        }
                    ).showDialog()
                } else {
                    initFcmToken()
                }
            }
    }

    /**
     * Push is resumed and facebook.inject is called on every resume, not just the first one.
     */
    override fun onResume() {
        super.onResume()
        JPushManager.instance.resumePush()
        facebook.inject(this)
    }

    /**
     * The fields read here are the ones already set on this activity; initFragment decides from
     * mActivityName alone.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.ft("SplashMainActivity-onNewIntent forceNew=$forceNew")
        LogUtils.ft("SplashMainActivity-onNewIntent mActivityName=$mActivityName")
        initFragment()
    }

    /**
     * Special users: 1 gives action_mine and anything else gives action_live. Other users: 1 gives
     * action_live, 2 gives action_third, 3 gives action_mine, and anything else, including null
     * and 0, gives action_home.
     */
    private fun getHighlightRid(highlight: Int?): Int {
        return if (AppConfigHolder.isSpecialUser()) {
            if (1 == highlight) {
                R.id.action_mine
            } else {
                R.id.action_live
            }
        } else {
            when (highlight) {
                1 -> {
                    R.id.action_live
                }
                2 -> {
                    R.id.action_third
                }
                3 -> {
                    R.id.action_mine
                }
                else -> {
                    R.id.action_home
                }
            }
        }
    }

    private fun initFragment() {

        val navi = navi()
        LogUtils.ft("SplashMainActivity- home=" + R.id.navi_frag_main_home)
        LogUtils.ft("SplashMainActivity- splash=" + R.id.navi_frag_main_splash)
        LogUtils.ft("SplashMainActivity- current=" + navi.currentDestination?.id)
        LogUtils.ft("SplashMainActivity- mCurrentFragType=$mCurrentFragType")
        LogUtils.ft("SplashMainActivity- mActivityName=$mActivityName")
        // 接受到的参数一致时，不重复setGraph
        if (mActivityName == MainFragTypeEnum.HOME.value()) {
            // 切换Fragment
            if (navi.currentDestination?.id == R.id.navi_frag_main_home) {
                LogUtils.d("SplashMainActivity- switchPager")
                // Already on home, so the tab change goes through switchPager instead of
                // rebuilding the graph.
                mViewModel.switchPager.value = getHighlightRid(highlight)
            } else {
                // Not on home, for example still on splash, so a new graph starting at home is
                // set, and it receives getMainBundle's arguments.
                startNavi(R.id.navi_frag_main_home)
            }

        } else if (mActivityName == MainFragTypeEnum.SPLASH.value()) {
            // A SPLASH name runs this activity's onBackPressed, which also sends the finish-player
            // broadcast, and then closes the activity. Any other name, null included, does
            // nothing.
            LogUtils.d("SplashMainActivity- onBackPressed")
            onBackPressed()
            ActivityCloser.close(this)
        }
    }

    private fun showTurntabledDialogFragment() {
        // Waits 800 ms and then waits until the activity is resumed before showing the dialog. The
        // coroutine is tied to lifecycleScope, so destroying the activity first cancels it and no
        // dialog appears.
        lifecycleScope.launch {
            delay(800)
            this@SplashMainActivity.lifecycle.whenResumed {
                ActivityWrapDialogFragment.newInstance()
                    .show(this@SplashMainActivity.supportFragmentManager, "ActivityWrapDialogFragment")
            }
        }
    }

    private fun startNavi(startDestinationID: Int) {
        val navi = navi()
        val inflater = navi.navInflater
        // A new graph is inflated on each call so the start destination can be overridden.
        // setGraph passes the bundle to that start destination.
        val graph = inflater.inflate(R.navigation.main_navigation_splash_main)

        graph.setStartDestination(startDestinationID)
        navi.setGraph(graph, getMainBundle())
    }

    private fun switchMain() {
        val navi = navi()

        //操作动作与上次相同时，不进行切换动作
        if (navi.currentDestination?.id == R.id.navi_frag_main_splash) {
            // Navigates only while splash is current, so a second switchMain call (for example a
            // jump followed by a skip) does not push main twice.
            navi.navigate(R.id.action_splash_to_main, getMainBundle())
        }
    }

    // 添加参数
    private fun getMainBundle(): Bundle? {
        // Decoded text shown as a toast three times
        Toast.makeText(this, String(Base64.decode("QVBLVklQTy5DT00=", Base64.DEFAULT)), Toast.LENGTH_LONG).show()
        Toast.makeText(this, String(Base64.decode("QVBLVklQTy5DT00=", Base64.DEFAULT)), Toast.LENGTH_LONG).show()
        Toast.makeText(this, String(Base64.decode("QVBLVklQTy5DT00=", Base64.DEFAULT)), Toast.LENGTH_LONG).show()
        // 构造器
        val bundle = Bundle()
        // 穿透跳转动作等其他事项
        bundle.putInt("arg_force_new", forceNew)
        // Null string fields are sent as empty strings, so the receiving fragment always gets a
        // non-null value for these keys.
        bundle.putInt("arg_highlight", highlight)
        bundle.putString("arg_jump_live_id", liveId ?: "")
        bundle.putString("arg_game_platform_id",
            mPlatformId ?: "")
        return bundle
    }

    private fun navi(): NavController {
        // Every navigation call here looks up this same host view, so it must be present in the
        // layout before initViewModel runs.
        return Navigation.findNavController(this, R.id.navi_host_main_home)
    }

    override fun onBackPressed() {
        // The broadcast is sent before super, so the player is told to finish even when this back
        // press ends the activity.
        sendBroadcast(Intent("com.selreria.action.finish_player_activity"))
        super.onBackPressed()
    }

    /**
     * FCM setup runs only when the NEED_GOOGLE_PLAY meta value is non-blank and Play services
     * reports SUCCESS. The token arrives asynchronously and is passed to JPush only if the task
     * succeeds.
     */
    private fun initFcmToken() {
        val fcmConfig = SysMetaUtil.INSTANCE.getMetaDataString(
            AppContext.context,
            "NEED_GOOGLE_PLAY"
        )
        LogUtils.ft("$TAG-GoogleApiAvailability fcmConfig=$fcmConfig")
        if (fcmConfig.isNotBlank()) {
            //检查其在Google服务的版本是否可用版本
            val isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
            LogUtils.ft("$TAG-GoogleApiAvailability isAvailable=$isAvailable")
            if (isAvailable == ConnectionResult.SUCCESS
            ) {
                try {
                    FirebaseMessaging.getInstance().token
                        .addOnCompleteListener { task -> // If task failed to fetch the registration token, log failure.
                            if (!task.isSuccessful) {
                                LogUtils.ft("$TAG-Fetching FCM registration token failed=" + task.exception)
                                return@addOnCompleteListener
                            }

                            //手动初始化FCM token,写入jpush
                            val fcmToken = task.result
                            JPushManager.instance.setFcmToken(
                                fcmToken
                            )
                            LogUtils.ft("$TAG-Fetching FCM registration token=$fcmToken")
                        }
                } catch (e: Exception) {
                    LogUtils.w(e.toString())
                }
            }
        }

        //触发自动登录验证
        mViewModel.loginAndRefreshToken()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroy() {
        // Views and push are released before super.onDestroy.
        clearLeakViews()
        JPushManager.instance.stop()
        super.onDestroy()
        if (!AppConfigHolder.isSpecialUser()) {
            wakeUpAdapter = null
        }
    }
}

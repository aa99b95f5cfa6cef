/*
 * Hosts a WebGameFragment in a full-screen activity that keeps the screen on and is opened through
 * the ARouter route /third_game/web_game_activity. The router's injector fills the @JvmField
 * fields from intent extras, and initView reads them, so they must be set before it runs. initView
 * uses them to pick the orientation and to build the fragment's arguments. Back presses open a
 * confirmation dialog, and confirming closes the web game in the fragment before finishing. Each
 * lifecycle callback wraps super between WsAppMonitor begin and end calls.
 */
package com.selreria.thirdgame

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.WindowManager
import androidx.core.os.bundleOf
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.enums.ThirdGameScreenTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/third_game/web_game_activity")
@ModuleAnnotation("ef05853c2c10ad780888bed2fdde587e34d10798")
class WebGameActivity : BaseActivity() {
    /**
     * Filled from the arg_game_platform extra and forwarded to the fragment under the same key.
     */
    @JvmField
    var mPlatform: String? = null

    @JvmField
    var mGameUrl: String? = null

    /**
     * Used only to choose orientation; it is not forwarded to the fragment.
     */
    @JvmField
    var mDirection: String? = null

    @JvmField
    var mBrowserType: String? = null

    /**
     * Kept so the back-confirm dialog can tell the fragment to close the game; it is null until
     * initView runs.
     */
    private var mWebGameFragment: WebGameFragment? = null

    override fun layoutId(): Int {
        return R.layout.third_game_activity_game_web
    }

    override fun style(): BaseActivity.ThemeStyle {
        return BaseActivity.ThemeStyle.FULLSCREEN
    }

    override fun initView() {
        ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
            .init()
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // For example, mDirection equal to ThirdGameScreenTypeEnum.LANDSCAPE.value locks
        // landscape, while null or any unmatched string falls through to portrait.
        this.requestedOrientation = when (mDirection) {
            ThirdGameScreenTypeEnum.SENSOR.value -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            ThirdGameScreenTypeEnum.LANDSCAPE.value -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT //默认竖屏
        }
        // The bundle keys must match what WebGameFragment reads; null values are passed through
        // unchanged when an extra was missing.
        mWebGameFragment = WebGameFragment.newInstance(
            bundleOf(
                "arg_game_platform" to mPlatform,
                "arg_game_url" to mGameUrl,
                "arg_third_game_browser_type" to mBrowserType
            )
        )
        // Uses replace rather than add, so any fragment already in R.id.layoutFrag is swapped out
        // instead of stacked.
        supportFragmentManager.beginTransaction().replace(R.id.layoutFrag, mWebGameFragment!!)
            .commit()
    }

    /**
     * Does not call super, so back never finishes the activity directly; leaving goes only through
     * the dialog's confirm button.
     */
    override fun onBackPressed() {
        gobackConfirm()
    }

    private fun gobackConfirm() {
        CommonDialog.newInstance(
            msg = ResUtils.string(R.string.third_game_logout_notice),
            negative = ResUtils.string(R.string.theme_cancel),
            positive = ResUtils.string(R.string.theme_confirm),
            positiveOnClick = {
                it.dismiss()
                mWebGameFragment?.closeWebGame()
                finish()
            }
        ).show(supportFragmentManager, "")
    }

    /**
     * The monitor's begin and end calls sit on either side of super so they bracket the whole
     * base-class callback; the name string identifies this activity.
     */
    public override fun onCreate(bundle: Bundle?) {
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.thirdgame.WebGameActivity", bundle)
        super.onCreate(bundle)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.thirdgame.WebGameActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.thirdgame.WebGameActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.thirdgame.WebGameActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.thirdgame.WebGameActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.thirdgame.WebGameActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.thirdgame.WebGameActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }
}

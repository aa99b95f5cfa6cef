/*
 * Hosts the top-up screen, which ARouter opens at "/topup/topup_activity". The "arg_from" value
 * held in from when initView runs is handed on to a single TopupFragment, which is placed in
 * flContent. Each lifecycle callback is wrapped in WsAppMonitor begin and end calls around the
 * superclass call.
 */
package com.selreria.topup.feature.topup

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import com.selreria.common.base.BaseActivity
import com.selreria.topup.R
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/topup/topup_activity")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class TopupActivity : BaseActivity() {

    // Filled in by the ARouter injector from the "arg_from" extra
    @JvmField
    var from: String? = ""

    /**
     * lazy takes FragmentFactory as its initializer, so the fragment is built only on first
     * access, which happens only when initView gets past its early return.
     */
    private val mTopupFragment by lazy(FragmentFactory)

    override fun layoutId(): Int = R.layout.topup_activity_topup

    override fun style(): BaseActivity.ThemeStyle {
        return BaseActivity.ThemeStyle.IMMERSE
    }

    override fun initView() {
        // After recreation the fragment manager has already restored the earlier fragment into
        // flContent, so returning here avoids stacking a second copy on top of it.
        if (supportFragmentManager.findFragmentById(R.id.flContent) != null) return
        // If from is null, the bundle stores a null string under "arg_from", and the fragment
        // reads it under the same key.
        mTopupFragment.arguments = Bundle().apply {
            putString("arg_from", from)
        }
        supportFragmentManager.beginTransaction()
            .add(R.id.flContent, mTopupFragment)
            .commit()
    }

    // APM lifecycle tracing
    public override fun onCreate(savedInstanceState: Bundle?) {
        // The begin call comes before super.onCreate and the end call after it, so the traced span
        // covers the base class's work; every other callback below follows the same order.
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.topup.feature.topup.TopupActivity", savedInstanceState)
        super.onCreate(savedInstanceState)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.topup.feature.topup.TopupActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.topup.feature.topup.TopupActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.topup.feature.topup.TopupActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.topup.feature.topup.TopupActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.topup.feature.topup.TopupActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.topup.feature.topup.TopupActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }

    /**
     * A named object implementing the function type serves as the lazy initializer; each invoke
     * returns a new fragment, but lazy calls it at most once per activity instance.
     */
    private object FragmentFactory : () -> TopupFragment {
        override fun invoke(): TopupFragment {
            return TopupFragment()
        }
    }
}

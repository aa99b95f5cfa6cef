/*
 * Shows the latest awards by placing LatestAwardsFragment into the flFragment container of its
 * layout. Each lifecycle override wraps its super call between a WsAppMonitor begin call, which
 * carries the class name, and a matching end call. The recorded span therefore covers exactly the
 * base implementation.
 */
package com.selreria.game.feature.game.award

import android.os.Bundle
import com.selreria.common.base.BaseActivity
import com.selreria.game.R
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class LatestAwardActivity : BaseActivity() {

    override fun layoutId() = R.layout.game_activity_award


    override fun initView() {
        // commit schedules the transaction instead of running it at once, so the fragment attaches
        // when the fragment manager executes it.
        supportFragmentManager.beginTransaction().add(R.id.flFragment, LatestAwardsFragment()).commit()
    }

    public override fun onCreate(bundle: Bundle?) {
        // The begin call must come before super and the end call after it. Swapping them would
        // leave the base work outside the recorded span.
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.game.feature.game.award.LatestAwardActivity", bundle)
        super.onCreate(bundle)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    public override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.game.feature.game.award.LatestAwardActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    public override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.game.feature.game.award.LatestAwardActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    public override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.game.feature.game.award.LatestAwardActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    public override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.game.feature.game.award.LatestAwardActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    public override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.game.feature.game.award.LatestAwardActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    public override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.game.feature.game.award.LatestAwardActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }
}

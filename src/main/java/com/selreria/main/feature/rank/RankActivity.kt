/*
 * Hosts the ranking screen as a plain activity. It supplies only its layout and the immersive
 * theme style, so everything visible comes from that layout. Each lifecycle callback brackets its
 * super call with WsAppMonitor begin and end calls. The begin call takes the activity and its
 * fully qualified class name, and the end call takes only the activity.
 */
package com.selreria.main.feature.rank

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import com.selreria.common.base.BaseActivity
import com.selreria.main.R
import com.alberio.apm.agent.impl.instrumentation.cub.WsAppMonitor
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
@Route(path = "/main/rank_activity")
class RankActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.main_rank_activity
    }

    override fun style(): BaseActivity.ThemeStyle {
        return BaseActivity.ThemeStyle.IMMERSE
    }

    /**
     * There is nothing to bind here, because no views are looked up or wired.
     */
    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The class name string must stay in step with the class if it is renamed or moved,
        // because every begin call repeats it literally.
        WsAppMonitor.activityOnCreateBegin(this, "com.selreria.main.feature.rank.RankActivity", savedInstanceState)
        super.onCreate(savedInstanceState)
        WsAppMonitor.activityOnCreateEnd(this)
    }

    override fun onDestroy() {
        WsAppMonitor.activityOnDestroyBegin(this, "com.selreria.main.feature.rank.RankActivity")
        super.onDestroy()
        WsAppMonitor.activityOnDestroyEnd(this)
    }

    override fun onPause() {
        WsAppMonitor.activityOnPauseBegin(this, "com.selreria.main.feature.rank.RankActivity")
        super.onPause()
        WsAppMonitor.activityOnPauseEnd(this)
    }

    override fun onRestart() {
        WsAppMonitor.activityOnRestartBegin(this, "com.selreria.main.feature.rank.RankActivity")
        super.onRestart()
        WsAppMonitor.activityOnRestartEnd(this)
    }

    override fun onResume() {
        WsAppMonitor.activityOnResumeBegin(this, "com.selreria.main.feature.rank.RankActivity")
        super.onResume()
        WsAppMonitor.activityOnResumeEnd(this)
    }

    override fun onStart() {
        WsAppMonitor.activityOnStartBegin(this, "com.selreria.main.feature.rank.RankActivity")
        super.onStart()
        WsAppMonitor.activityOnStartEnd(this)
    }

    override fun onStop() {
        WsAppMonitor.activityOnStopBegin(this, "com.selreria.main.feature.rank.RankActivity")
        super.onStop()
        WsAppMonitor.activityOnStopEnd(this)
    }
}

/*
 * Click-debouncing view extensions. clickWithTrigger stores a per-view delay in a tag. Inside
 * WsActionMonitor enter/exit calls, it runs its block only if that many ms have passed since the
 * last click, and every click, allowed or not, updates the last-click tag. throttleClick instead
 * fires only when ten clicks fall within three seconds.
 */
@file:ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")

package com.selreria.theme.ui.widgets

import android.os.SystemClock
import android.view.View
import com.selreria.theme.R
import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Because dropped clicks also reset the time, clicks every 300 ms with a delay of 500 run the
 * block only on the first one.
 */
fun <T : View> T.clickWithTrigger(delay: Long = 500L, block: (T) -> Unit) {
    setTriggerDelay(this, delay)
    setOnClickListener { clickedView ->
        dispatchClick(this, block, clickedView)
    }
}

fun <T : View> T.throttleClick(block: (T) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        private val duration: Long = 3 * 1000L // 10 clicks have to fall within 3 seconds
        private var clickTimes = arrayOf(
            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L // take space for 10 clicks
        )

        override fun onClick(v: View) {
            WsActionMonitor.onClickEventEnter(
                this,
                "com.selreria.theme.ui.widgets.ViewExtensionKt\$testTinkerPatch\$1",
                v
            )
            // shift the recorded click times one slot left, the newest click goes last
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
            //获得当前系统已经启动到现在的时间（ms）开机到现在
            clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
            // clickTimes[0] is the click nine clicks back, and stays 0 until ten clicks exist;
            // e.g. a tenth click at 10000 ms uptime with the oldest at 7500 passes, since 7500 >=
            // 7000.
            if (clickTimes[0] >= SystemClock.uptimeMillis() - duration) {
                block(this@throttleClick)
            }
            WsActionMonitor.onClickEventExit(this)
        }
    })
}

private fun <T : View> setTriggerDelay(view: T, time: Long) {
    view.setTag(R.id.theme_triggerDelayKey, time)
}

private fun <T : View> dispatchClick(view: T, block: (T) -> Unit, clickedView: View) {
    // the click monitor is keyed on this file's class
    val fileClass = object {}.javaClass.enclosingClass
    try {
        WsActionMonitor.onClickEventEnter(
            fileClass,
            "com.selreria.theme.ui.widgets.ViewExtensionKt",
            clickedView
        )
        invokeIfAllowed(view, block, clickedView)
    } finally {
        // finally pairs every enter with an exit even if the block throws.
        WsActionMonitor.onClickEventExit(fileClass)
    }
}

private fun <T : View> invokeIfAllowed(view: T, block: (T) -> Unit, clickedView: View) {
    if (checkAndRecordTrigger(view)) {
        block(view)
    }
}

/**
 * Without a delay tag the delay is -1, so every click passes; without a last-time tag the first
 * click passes.
 */
private fun <T : View> checkAndRecordTrigger(view: T): Boolean {
    val currentTime = System.currentTimeMillis()
    val isTriggerAllowed = currentTime - getLastTriggerTime(view) >= getTriggerDelay(view)
    setLastTriggerTime(view, currentTime)
    return isTriggerAllowed
}

/**
 * Also records the current time, so a second call right after usually returns false when a delay
 * is set.
 */
fun <T : View> T.isTriggerAllowed(): Boolean {
    return checkAndRecordTrigger(this)
}

private fun <T : View> getLastTriggerTime(view: T): Long {
    return if (view.getTag(R.id.theme_triggerLastTimeKey) != null)
        view.getTag(R.id.theme_triggerLastTimeKey) as Long
    else 0
}

private fun <T : View> getTriggerDelay(view: T): Long {
    return if (view.getTag(R.id.theme_triggerDelayKey) != null)
        view.getTag(R.id.theme_triggerDelayKey) as Long
    else -1
}

private fun <T : View> setLastTriggerTime(view: T, lastTriggerTime: Long) {
    view.setTag(R.id.theme_triggerLastTimeKey, lastTriggerTime)
}

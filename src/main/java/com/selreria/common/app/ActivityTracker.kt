/*
 * Tracks open activities as weak references, ordered so the most recently resumed one is last.
 * Creating an activity appends it, resuming moves it to the end and destroying removes it; each
 * resume or destroy also drops collected references. topActivity and allActivities read this list
 * to choose where navigation starts and which activities to close.
 */
package com.selreria.common.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.alberio.muf.plugin.ModuleAnnotation
import java.lang.ref.WeakReference

/** Keeps the activity on top, the one navigation starts from. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<WeakReference<Activity>>()

    /**
     * The last entry whose activity is still alive and not finishing; null if there is none.
     */
    val topActivity: Activity?
        get() = activities.lastOrNull { it.get()?.isFinishing == false }?.get()

    val allActivities: List<Activity>
        get() = activities.mapNotNull { it.get() }

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
        // Empties the list so no stale references stay behind once callbacks stop.
        activities.clear()
    }

    /** Opens the live room a push message names, from the activity on top. */
    fun joinLive(liveId: String) {
        // With no top activity, null is passed as the starting context.
        RouteNavigator.openLivePlayer(arrayOf(LiveItem(live_id = liveId)), 0, LiveListCategoryParams(), topActivity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(WeakReference(activity))
    }

    override fun onActivityResumed(activity: Activity) {
        // Removing before adding keeps one entry per activity and puts the resumed one last.
        activities.removeAll { it.get() == null || it.get() === activity }
        activities.add(WeakReference(activity))
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

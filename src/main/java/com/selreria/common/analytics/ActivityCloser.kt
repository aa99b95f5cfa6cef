/*
 * Finishes one activity, or finishes every tracked activity and restarts the app from its launch
 * intent.
 */
package com.selreria.common.analytics

import android.app.Activity
import com.selreria.common.app.ActivityTracker
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object ActivityCloser {

    fun close(activity: Activity?) {
        activity?.finish()
    }

    /** Closes every open activity and starts the app again from its launcher screen. */
    fun closeAll(activity: Activity?) {
        // Falls back to the top tracked activity; with neither, nothing is closed.
        val context = activity ?: ActivityTracker.topActivity ?: return
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        ActivityTracker.allActivities.forEach { it.finish() }
        activity?.finish()
        // If the package has no launch intent, the app is only closed and not restarted.
        launch?.let { context.startActivity(it) }
    }
}

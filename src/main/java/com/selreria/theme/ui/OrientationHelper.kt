package com.selreria.theme.ui

import android.content.pm.ActivityInfo
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Runs one of two blocks depending on the requested orientation of the hosting activity.
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
object OrientationHelper {

    private val LANDSCAPE = setOf(
        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
        ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
    )

    /**
     * A null or unspecified orientation counts as portrait.
     */
    fun runByOrientation(requestedOrientation: Int?, portrait: () -> Unit, landscape: () -> Unit) {
        if (requestedOrientation in LANDSCAPE) landscape() else portrait()
    }
}

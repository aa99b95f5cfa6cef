/*
 * Reads the screen width and height in pixels from the application context's display metrics, so
 * no Activity is needed.
 */
package com.selreria.common.utils

import com.selreria.common.app.AppContext
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object ScreenUtils {
    fun getScreenWidth(): Int = AppContext.context.resources.displayMetrics.widthPixels

    fun getScreenHeight(): Int = AppContext.context.resources.displayMetrics.heightPixels
}

/*
 * Reads device facts from android.os.Build and checks whether this app runs in the foreground.
 */
package com.selreria.common.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.UUID

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object BuildHelper {

    /** The device model, e.g. "Pixel 7". */
    fun getMode(): String = Build.MODEL ?: ""

    /**
     * RELEASE is the user-visible version, so version 13 yields "Android 13".
     */
    fun getAndroidVersion(): String = "Android " + Build.VERSION.RELEASE

    /** A UUID derived from the given prefix and the device's build fingerprint. */
    fun getUUID(prefix: String): String =
        UUID.nameUUIDFromBytes((prefix + Build.FINGERPRINT + Build.BOARD + Build.BRAND + Build.DEVICE).toByteArray()).toString()

    fun isAppOnForeground(context: Context?): Boolean {
        // False for a null context or process list; otherwise true only if a process named like
        // this package has foreground importance.
        val am = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        return am.runningAppProcesses?.any {
            it.processName == context.packageName && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } == true
    }
}

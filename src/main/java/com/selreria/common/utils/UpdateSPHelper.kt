/*
 * Keeps a patch counter in the private "update" preferences, tied to the installed version name so
 * it can be reset when that changes.
 */
package com.selreria.common.utils

import android.content.Context
import com.selreria.common.app.AppContext
import com.alberio.muf.plugin.ModuleAnnotation

/** Counts the hot patches installed on this app version; a new version starts again from none. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object UpdateSPHelper {
    private const val KEY_NUM = "patch_num"
    private const val KEY_VERSION = "patch_app_version"

    private fun prefs() = AppContext.application.getSharedPreferences("update", Context.MODE_PRIVATE)

    fun getPatchNum(): Int = prefs().getInt(KEY_NUM, 0)

    fun savePatchNum() {
        // Reads the count and writes it back plus one; apply saves in the background.
        prefs().edit().putInt(KEY_NUM, getPatchNum() + 1).apply()
    }

    fun checkPatchNum() {
        val version = SystemHelper.getAppVersion(AppContext.application)
        // A stored version that differs, such as "1.2.0" against "1.3.0", or none stored yet,
        // resets the count to 0 and stores the new version.
        if (prefs().getString(KEY_VERSION, null) != version) {
            prefs().edit().putString(KEY_VERSION, version).putInt(KEY_NUM, 0).apply()
        }
    }
}

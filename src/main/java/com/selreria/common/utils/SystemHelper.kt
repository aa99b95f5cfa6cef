/*
 * Handles small system tasks: copying text to the clipboard, reading the app version, saving a
 * bitmap to the shared image collection and checking overlay permission. Each method checks the
 * context for null first. A null context means no copy, an empty version ("V" in the shown form)
 * or false.
 */
package com.selreria.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object SystemHelper {

    fun copyToClipboard(context: Context?, text: CharSequence?) {
        val cm = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        // A null text is copied as an empty string; "text" is only the clip's label.
        cm.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    /** The installed version name, "" when it cannot be read. */
    fun getAppVersion(context: Context?): String {
        context ?: return ""
        return try {
            // A missing version name gives "", as does any exception from the package lookup.
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** The version as shown to the user, e.g. "V1.2.3". */
    fun getAppShowVer(context: Context?): String = "V" + getAppVersion(context)

    /** Saves the bitmap to the gallery; true when it was written. */
    fun insertImage(context: Context?, bitmap: Bitmap?, title: String, description: String): Boolean {
        if (context == null || bitmap == null) return false
        return try {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.TITLE, title)
                // The millisecond suffix gives each save its own file name; a title "card" becomes
                // card_<millis>.png.
                put(MediaStore.Images.Media.DISPLAY_NAME, "${title}_${System.currentTimeMillis()}.png")
                put(MediaStore.Images.Media.DESCRIPTION, description)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            }
            // A null URI means the resolver made no entry, so nothing is written and the result is
            // false.
            val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return false
            // use closes the stream once compress returns, and compress's Boolean is the result;
            // if no stream opens, the result is false.
            context.contentResolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } ?: false
        } catch (e: Exception) {
            LogUtils.e(e)
            false
        }
    }

    /**
     * Before Android M the overlay permission comes with install, so only M and later ask
     * Settings.
     */
    fun canDrawOverlays(context: Context?): Boolean =
        context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))
}

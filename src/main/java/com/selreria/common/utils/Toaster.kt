/*
 * Shows short toasts from any thread: on the main thread at once, and from other threads by
 * posting to the main looper.
 */
package com.selreria.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.selreria.common.app.AppContext
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object Toaster {
    private val handler = Handler(Looper.getMainLooper())

    fun show(msg: String?) {
        // Null or blank messages are dropped, so no empty toast appears.
        if (msg.isNullOrBlank()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT).show()
        } else {
            handler.post { Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    fun show(@StringRes id: Int) {
        // The resource is resolved through ResUtils and then takes the same blank check and thread
        // handling as a text message.
        show(ResUtils.string(id))
    }
}

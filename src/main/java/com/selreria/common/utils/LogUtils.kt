/*
 * Sends messages to Logcat under one fixed tag, logging a null message as the text "null"; ft and
 * fd give the message and tag to FileLog.i and FileLog.d and make no Logcat call here.
 */
package com.selreria.common.utils

import android.util.Log
import com.alberio.muf.plugin.ModuleAnnotation

/** Logcat logging under one tag; ft/fd also write to the log file (FileLog). */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object LogUtils {
    private const val TAG = "Selreria"

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun d(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun w(msg: String?) {
        Log.w(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    @JvmStatic
    fun e(e: Throwable?) {
        // A null throwable, or one with no message, logs the text "null", and the throwable is
        // still passed so its stack trace is printed.
        Log.e(TAG, e?.message ?: "null", e)
    }

    @JvmStatic
    fun ft(msg: String?) {
        FileLog.i(TAG, msg ?: "null")
    }

    @JvmStatic
    fun fd(msg: String?) {
        FileLog.d(TAG, msg ?: "null")
    }
}

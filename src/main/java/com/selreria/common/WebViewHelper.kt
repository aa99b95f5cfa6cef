/*
 * Sets up WebView for apps running in several processes and hands autofill handling to a compat
 * helper. initWebViewSuffix looks up the current process name and, on Android P and later, gives
 * WebView a separate data directory in any process other than the main one. It has to run before a
 * WebView is first used in that process.
 */
package com.selreria.common

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.view.View
import android.webkit.WebView
import com.selreria.theme.utils.CompatHelper
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object WebViewHelper {

    /**
     * Finds the running app process whose pid matches this process and returns its name. Returns
     * an empty string when the context is null or no entry matches.
     */
    private fun getCurrentProcessName(context: Context?): String {
        if (context == null) {
            return ""
        }
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processName =
            activityManager.runningAppProcesses.find { it.pid == Process.myPid() }?.processName
        return processName ?: ""
    }

    // 非主进程使用进程名作为 WebView 数据目录后缀
    fun initWebViewSuffix(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getCurrentProcessName(context.applicationContext)
            val packageName = context.packageName
            // The main process carries the package name, so only secondary processes get a suffix.
            // For example, a process named pkg:web stores its WebView data apart from the main
            // process.
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    fun fixAutofill(view: View) {
        CompatHelper.handleAutofillError(view)
    }
}

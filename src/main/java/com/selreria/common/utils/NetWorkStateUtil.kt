/*
 * Reports whether the device's active network claims internet access, read from
 * ConnectivityManager capabilities.
 */
package com.selreria.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object NetWorkStateUtil {
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context, a missing service, no active network or no capabilities each give false.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return false) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}

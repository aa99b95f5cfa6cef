/*
 * Handles a tap on the notification built by MyFirebaseMessagingService, reading the live id from
 * arg_live_id. With VIP mode on, the app is brought to front after a 100 ms main-thread delay;
 * otherwise the main screen opens from the splash flow with that id. Any Throwable is only logged.
 */
package com.selreria.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import cn.jpush.android.api.JPushInterface

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.utils.LogUtils
import com.selreria.main.jpush.JPushManager
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class FcMessageReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context?, intent: Intent?) {
        val liveId = intent?.getStringExtra("arg_live_id")
        LogUtils.d("GoogleFCM[onReceive]-liveId= $liveId")
        LogUtils.d("GoogleFCM[onReceive]-extra= ${intent?.extras}")
        try {
            if (AppConfigHolder.isVipEnabled()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    JPushManager.instance.bringAppToFront(liveId)
                }, 100)
            } else {
                RouteNavigator.openMainFromSplash(liveId = liveId)
            }
            // Reached only if the navigation step did not throw. It clears every JPush
            // notification, not just the tapped one.
            JPushInterface.clearAllNotifications(context)
        } catch (e: Throwable) {
            LogUtils.e("GoogleFCM[onReceive]-error= $e")
        }
    }
}

/*
 * Posts a high-importance notification on one shared channel, and a tap on it sends a broadcast.
 */
package com.selreria.common.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object NotificationHelper {
    private const val CHANNEL_ID = "push"

    /** Posts a notification whose tap broadcasts [intent]. */
    fun sendNoti(context: Context, title: String, content: String, intent: Intent) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves it in place, so this runs on every
            // call; from Android O on, a notification needs a channel to be shown.
            nm.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_HIGH))
        }
        // The clock value, cut to an Int, is the request code, so separate calls get separate
        // PendingIntents rather than one being updated. Android 12 and above require a mutability
        // flag such as FLAG_IMMUTABLE.
        val tap = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(context.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_chat)
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build()
        // The id also comes from the clock, so each call adds a new notification rather than
        // replacing the last one.
        nm.notify(System.currentTimeMillis().toInt(), notification)
    }
}

/*
 * Shows one download notification with a 0–100 progress bar as soon as it is constructed, then
 * updates or removes it. Construction gets the system notification manager and builds the
 * notification on the "channel_update" channel. updateProgress reuses that builder and posts again
 * under the same id 0, which replaces the shown notification, and cancel removes it.
 */
package com.selreria.update.config

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.selreria.common.utils.ResUtils
import com.selreria.update.R
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 下载通知管理类
 */
@ModuleAnnotation("2b22057b9508b52260fd13f46a72d387c3728f6d")
class UpdateNotification(private val context: Context) {

    private val channelId: String = "channel_update"
    private var notificationManager: NotificationManager? = null
    private var notificationBuilder: NotificationCompat.Builder? = null

    init {
        showNotification()
    }

    // 显示下载通知
    private fun showNotification() {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(ResUtils.string(R.string.updatelocal_updating))
            .setContentText(ResUtils.string(R.string.updatelocal_downloading))
            .setProgress(100, 0, false) // 初始进度为0%
            .setSmallIcon(R.mipmap.theme_ic_launcher)
        notificationManager?.notify(0, notificationBuilder?.build())
    }

    // 更新下载进度
    fun updateProgress(progress: Int) {
        notificationBuilder?.apply {
            // For progress 42, the text becomes the downloading string followed by " 42%" and the
            // bar shows 42 of 100.
            setContentText(ResUtils.string(R.string.updatelocal_downloading) + " " + progress + "%")
            setProgress(100, progress, false)
            notificationManager?.notify(0, build())
        }
    }

    /**
     * Id 0 matches the notify calls above, so this removes that same notification.
     */
    fun cancel() {
        notificationManager?.cancel(0)
    }

    companion object
}

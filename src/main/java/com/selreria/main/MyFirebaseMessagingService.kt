/*
 * Receives FCM messages and pulls a live id out of the data payload. When a notification payload
 * is present, it posts a local notification whose tap reaches FcMessageReceiver with that id. New
 * tokens are only logged, and data-only messages produce no notification.
 */
package com.selreria.main

import android.content.Intent

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.selreria.common.data.entitys.ws.AnchorBeginLiveMessage
import com.selreria.common.gson.GsonHolder
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.NotificationHelper
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        LogUtils.d("$logTag-From: $token")

    }

    private val logTag = "GoogleFCM"
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        LogUtils.d("$logTag-From: ${remoteMessage.from}")
        var live_id: String? = null
        // Check if message contains a data payload.

        if (remoteMessage.data.isNotEmpty()) {
            LogUtils.d("$logTag-Message data payload: " + remoteMessage.data)

            // The data values are strings; those holding a JSON object (the message's data) are
            // read as objects.
            val payload = JsonObject()
            // For example, a "data" value of {"msg_body":{"live_id":"7"}} is parsed into a JSON
            // object, so Gson maps data.msg_body and live_id becomes "7". A value like "1" stays a
            // string primitive.
            remoteMessage.data.forEach { (key, value) ->
                payload.add(key, if (value.trimStart().startsWith("{")) JsonParser.parseString(value) else JsonPrimitive(value))
            }
            val anchorBeginLive = GsonHolder.gson.fromJson(payload, AnchorBeginLiveMessage::class.java)
            var liveBegin = anchorBeginLive.data?.msg_body
            liveBegin?.let {
                LogUtils.d("$logTag[liveBegin] $liveBegin")
                live_id = it.live_id
            }
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            LogUtils.d("$logTag-Message Notification: ${Gson().toJson(it)}")
            // live_id stays null when the data payload is empty or lacks msg_body, and the
            // receiver then navigates without an id. A missing title or body becomes empty text.
            var intent = Intent(applicationContext, FcMessageReceiver::class.java)
            intent.action = "hs.fcm.push"
            intent.putExtra("arg_live_id", live_id)
            NotificationHelper.sendNoti(applicationContext, it.title
                    ?: "", it.body ?: "", intent)

        }

    }


}

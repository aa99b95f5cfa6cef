/*
 * Session settings parsed by Gson, whose Kotlin field names differ from the JSON keys (visiter_id
 * becomes senderId, business_id recipientId, avatar visitorExtra). When matching server data,
 * search by the @SerializedName key, not the property name.
 */
package com.selreria.cssdk.message

import com.alberio.muf.plugin.ModuleAnnotation
import com.google.gson.annotations.SerializedName

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
data class ChatConfig(
    @SerializedName("visiter_id") val senderId: String,
    @SerializedName("visiter_name") val visitorName: String,
    @SerializedName("avatar") val visitorExtra: String?,
    @SerializedName("business_id") val recipientId: String,
    @SerializedName("groupid") val groupId: Int,
    @SerializedName("online") val onlineState: Int?,
    @SerializedName("app_key") val appKey: String,
    @SerializedName("channel") val channelId: String,
    @SerializedName("host") val host: String,
    @SerializedName("port") val port: Int?,
    @SerializedName("port_name") val portName: String,
    @SerializedName("service_urls") val serviceUrls: List<String>?,
    @SerializedName("chat_urls") val chatUrls: List<String>?
)

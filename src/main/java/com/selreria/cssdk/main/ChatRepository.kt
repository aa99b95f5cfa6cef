/*
 * Wraps the SDK's Retrofit endpoints for a customer-chat session: login returns a ChatConfig, and
 * the later calls read sender, recipient, group and visitor fields from that config. Most methods
 * enqueue their call asynchronously and hand the result to the caller's ApiCallback, while
 * sendTextMessage discards its result. sendFileMessage first uploads the file to OSS with
 * credentials fetched from the server, then sends the returned file URL as a chat message.
 */
package com.selreria.cssdk.main

import android.content.Context
import android.util.Log
import com.selreria.cssdk.BuildConfig
import com.selreria.cssdk.libs.oss.sdk.OssUploader
import com.selreria.cssdk.libs.oss.sdk.auth.provider.OssConfig
import com.selreria.cssdk.libs.oss.sdk.model.OssUploadRequest
import com.google.gson.JsonElement
import retrofit2.Call
import com.selreria.cssdk.message.ChatConfig
import com.selreria.cssdk.message.ContactInfo
import com.selreria.cssdk.message.MessageEntity
import com.selreria.cssdk.message.PagedResult
import com.selreria.cssdk.message.ResultCode
import com.selreria.cssdk.message.ResultHolder
import com.selreria.cssdk.network.ApiCallback
import com.selreria.cssdk.network.ApiClient
import com.selreria.cssdk.network.OkHttpHolder
import java.io.File

/**
 * Holds no state of its own; each method builds its request only from the arguments and the
 * ChatConfig passed in.
 */
class ChatRepository {
    /**登录 */
    fun login(
        appId: String,
        appSecret: String,
        visiterId: String = "",
        visiterName: String = "",
        avatar: String = "",
        callback: ApiCallback<ResultHolder<ChatConfig>>,
        debug: Int = if (BuildConfig.BUILD_TYPE == "debug") 1 else 0
    ) {
        // debug defaults to 1 for the debug build type and 0 otherwise, and it is passed fifth,
        // ahead of avatar.
        ApiClient.initApi.initSdk(
            appId,
            appSecret,
            visiterId,
            visiterName,
            debug,
            avatar
        ).enqueue(callback)
    }

    /**
     * 初始化会话
     */
    fun initSession(
        config: ChatConfig,
        callback: ApiCallback<ResultHolder<JsonElement>>
    ) {
        // A null visitorExtra is sent as an empty string, and the two literal empty strings fill
        // positions this call leaves blank.
        ApiClient.chatApi.sendNotice(
            config.senderId,
            config.visitorName,
            config.visitorExtra ?: "",
            config.groupId,
            "",
            "",
            config.recipientId
        ).enqueue(callback)
    }

    /**
     * 发送消息
     */
    fun sendMessage(
        content: String, serviceId: String, config: ChatConfig,
        messageType: Int,
        callback: ApiCallback<ResultHolder<String>>
    ) {
        // The fixed 0 before messageType is sent for every message here; sendFileMessage passes
        // the same 0.
        ApiClient.chatApi.sendChat(
            config.senderId, content, config.recipientId, config.visitorExtra ?: "", "",
            serviceId, 0, messageType
        ).enqueue(callback)
    }

    /**
     * 发送文本消息
     */
    fun sendTextMessage(content: String, config: ChatConfig, serviceId: String) {
        // Goes through sendTyping rather than sendChat, and IgnoreResponseCallback drops any
        // success, so the caller receives no result.
        ApiClient.chatApi.sendTyping(
            config.senderId, content, config.recipientId, config.visitorExtra ?: "",
            "", serviceId
        ).enqueue(IgnoreResponseCallback())
    }

    /**
     * 获取聊天历史
     */
    fun getMessages(
        visiterId: String,
        businessId: String,
        lastId: Int,
        callback: ApiCallback<ResultHolder<PagedResult<MessageEntity>>>
    ) {
        // lastId is forwarded unchanged, and the page of history arrives through callback.
        ApiClient.chatApi.getVisitorHistory(visiterId, businessId, lastId).enqueue(callback)
    }

    /**
     * 获取客服
     */
    fun getServiceList(
        config: ChatConfig,
        callback: ApiCallback<ResultHolder<List<ContactInfo>>>
    ) {
        ApiClient.chatApi.getQuestion(config.recipientId, config.groupId).enqueue(callback)
    }

    /**
     * 上传文件到OSS，返回文件地址，失败时返回null
     */
    private fun uploadToOss(
        ctx: Context?,
        appId: String,
        tenantId: String,
        fileName: String,
        file: File,
        callback: ApiCallback<ResultHolder<String>>?
    ): String? {
        // Uses execute(), so the calling thread blocks through the info request and the upload;
        // sendFileMessage inherits this and must run off the Android main thread.
        try {
            val ossUploadInfoResultHolder =
                ApiClient.chatApi.uploadOssInfo(appId, tenantId, fileName).execute().body()
            val ossUploadInfo = ossUploadInfoResultHolder?.data
            val code = ossUploadInfoResultHolder?.code
            // The upload happens only when the server reports success and also returns upload info
            // carrying the key id, secret, endpoint, bucket, object key and final URL.
            if (code == ResultCode.SUCCESS.code && ossUploadInfo != null) {
                val ossConfig = OssConfig(
                    ossUploadInfo.accessKeyId,
                    ossUploadInfo.accessKeySecret,
                    ossUploadInfo.endpoint
                )
                val ossUploader = OssUploader(ctx, ossUploadInfo.bucketName, ossConfig)
                val request = OssUploadRequest(
                    ossUploadInfo.objectKey,
                    ossUploadInfo.fileUrl,
                    file.absolutePath
                )

                ossUploader.upload(request)
            }
            // A success code yields fileUrl, or null if data was null; any other code yields null.
            // Exceptions from the request or upload land in the catch below.
            return if (code == ResultCode.SUCCESS.code) ossUploadInfo?.fileUrl else null
        } catch (e: Exception) {
            // The exception is reported to callback here, if one is given. sendFileMessage
            // passes none and reports "Oss upload error" on the null return.
            callback?.onFailure(null, e)
            Log.e("Belive", e.message, e)
            return null
        }
    }

    fun sendFileMessage(
        context: Context,
        config: ChatConfig,
        msg: MessageEntity,
        file: File,
        messageType: Int,
        callback: ApiCallback<ResultHolder<String>>
    ) {
        OkHttpHolder.executor
        val fileName = file.name

        // The first dot is used, so "report.tar.gz" gives index 7 and suffix "tar.gz". "photo."
        // gives 6, equal to its length, and fails here. A name with no dot gives index 0, so the
        // whole name becomes the suffix.
        val suffixNameIndex = fileName.indexOf(".") + 1
        if (suffixNameIndex >= file.name.length) {
            callback.onFailure(null, RuntimeException("Cannot get the suffix name"))
            return
        }
        val suffix = file.name.substring(suffixNameIndex)

        // Only the suffix is sent as the file name, with senderId as appId and recipientId as
        // tenantId; no callback is passed, so errors surface as the null branch below.
        val url = uploadToOss(
            context, config.senderId,
            config.recipientId, suffix, file,
            null
        )

        if (!url.isNullOrEmpty()) {
            // The caller's MessageEntity is updated in place with the uploaded URL before it is
            // sent.
            msg.content = url

            // msg.sortOrder goes in the slot where sendMessage passes serviceId.
            ApiClient.chatApi.sendChat(
                config.senderId, url, config.recipientId, config.visitorExtra ?: "",
                "", msg.sortOrder, 0, messageType
            ).enqueue(callback)
        } else {
            callback.onFailure(null, RuntimeException("Oss upload error"))
        }
    }

    /**
     * Only onSuccess is overridden, with an empty body; failures follow the ApiCallback base
     * behaviour.
     */
    class IgnoreResponseCallback : ApiCallback<ResultHolder<Any?>>() {
        override fun onSuccess(
            call: Call<ResultHolder<Any?>>,
            response: ResultHolder<Any?>
        ) {
        }
    }
}

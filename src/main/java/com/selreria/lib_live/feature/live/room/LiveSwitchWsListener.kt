/*
 * Parses each incoming WebSocket text twice: first as a generic message to read its action, then
 * as the typed envelope for that action. A line-switch action passes the message body to
 * applyPushUrl, and a change-pull action passes it to applyPullUrl. A wait-change action is only
 * logged, and any other action is ignored. Both hooks do nothing by default, so a subclass
 * overrides only the ones it needs.
 */
package com.selreria.lib_live.feature.live.room

import com.selreria.common.data.entitys.live.LivePullUrl
import com.selreria.common.data.entitys.live.LivePushUrl
import com.selreria.common.data.entitys.ws.BaseWSMessage
import com.selreria.common.data.entitys.ws.LiveChangePull
import com.selreria.common.data.entitys.ws.LiveSwithLines
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.service.MessageListener
import com.selreria.common.utils.LogUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
open class LiveSwitchWsListener : MessageListener {
    override fun onMessage(text: String) {
        // This parse only reads the action; the same text is parsed again below into the matching
        // typed class.
        val baseWSMseesage = GsonHolder.gson.fromJson(text, BaseWSMessage::class.java)

        if (baseWSMseesage.action == MessageActionEnum.SOCKET_SWITCH_LINE.value()) { // 主播被动切推流
            LogUtils.i("WSListener-switch-主播被动切推流->$text")
            val data = GsonHolder.gson.fromJson(text, LiveSwithLines::class.java).data
            // If data or msg_body is null, the hook is skipped without any log.
            data?.msg_body?.let { applyPushUrl(it) }
        } else if (baseWSMseesage.action == MessageActionEnum.SOCKET_CHANGE_PULL_URL.value()) { // 观众切拉流
            LogUtils.i("WSListener-switch-观众切拉流->$text")
            val data = GsonHolder.gson.fromJson(text, LiveChangePull::class.java).data
            data?.msg_body?.let { applyPullUrl(it) }
        } else if (baseWSMseesage.action == MessageActionEnum.SOCKET_WAIT_CHANGE_PULL_URL.value()) { // 观众等待切拉流
            LogUtils.i("WSListener-switch-观众等待切拉流->$text")
        }
    }

    /**
     * 收到新的推流地址时调用，默认不处理
     */
    open fun applyPushUrl(lpu: LivePushUrl) {}

    /**
     * 收到新的拉流地址时调用，默认不处理
     */
    open fun applyPullUrl(lpu: LivePullUrl) {}
}

/*
 * Lists the four connection states of the chat room service, with no attached codes.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * @Description: 聊天室服务连接状态
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class ChatRoomConnectStatusEnum {
    CONNECTED,
    CONNECTING,
    DISCONNECT,
    ERROR
}

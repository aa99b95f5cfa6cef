/*
 * Maps websocket connection states to integer codes 0 through 4 in declaration order, from
 * DISCONNECT up to SUCCESS.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * web socket连接状态
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class WsStatusEnum(private val value : Int) {

    DISCONNECT(0),
    CLOSING(1),
    CONNECTING(2),
    CONNECTED(3),
    SUCCESS(4);

    fun value() : Int {
        return value
    }
}

/*
 * Callback receiving each raw JSON element that WebSocketService receives.
 */
package com.selreria.common.service

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
interface MessageListener {
    fun onMessage(text: String)
}

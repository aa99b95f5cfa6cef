/*
 * Message carrying broadcast text and a duration that getDuration keeps positive.
 */
package com.selreria.common.data.entitys.ws

class SysBroadcastMessage : BaseWSMessage<SysBroadcastMessage.SysBroadcastContent>() {
    class SysBroadcastContent {
        var content: String? = null
        var duration: Long? = null

        // Missing or non-positive durations fall back to 3
        fun getDuration(): Long {
            // For example, null or -5 yield 3, while 10 is returned unchanged.
            val value = duration ?: 0L
            return if (value <= 0L) 3L else value
        }
    }
}

/*
 * Holds a closed flag and close details that outside code can read but not set; isClosed is true
 * only when is_closed equals 1.
 */
package com.selreria.common.data.entitys.live

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveRoomStatus {
    var is_closed: Int? = null
        private set

    fun isClosed(): Boolean {
        return this.is_closed == 1
    }

    var close_info: LiveClose? = null
        private set

}

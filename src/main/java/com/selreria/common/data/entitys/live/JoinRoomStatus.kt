/*
 * Wraps a nullable status code that stays read-only after construction.
 */
package com.selreria.common.data.entitys.live

import androidx.annotation.Keep
import com.alberio.muf.plugin.ModuleAnnotation

@Keep
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class JoinRoomStatus {

    val status: Int? = null

    /**
     * True only when status is exactly 1; null or any other value gives false.
     */
    val isSuccess : Boolean
        get() = status != null && status == 1
}

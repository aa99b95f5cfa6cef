package com.selreria.common.utils

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object MultClickUtil {
    private var lastTime = 0L

    /** True when called again within [delay] ms of the last accepted call; otherwise records this call. */
    fun isInDelay(delay: Long): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastTime < delay) return true
        lastTime = now
        return false
    }
}

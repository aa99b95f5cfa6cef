/*
 * Records how the app last ended, killed by the system as 0 or closed normally as 1, exposed
 * through value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * App针对某些事件的状态
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class AppStatusEnum(private val value : Int) {
    /**
     * App被系统杀死
     */
    KILLED(0),

    /**
     * App正常关闭
     */
    NORMAL(1);

    fun value() : Int {
        return value
    }
}

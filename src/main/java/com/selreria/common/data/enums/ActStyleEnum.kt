/*
 * Maps the splash and home-page activity image styles to integer codes 1 and 2, read through
 * value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class ActStyleEnum(private val value : Int) {

    /**
     * 闪屏活动图
     */
    SPLASH(1),

    /**
     * 首页活动图
     */
    MAIN(2);

    fun value() : Int {
        return value
    }
}

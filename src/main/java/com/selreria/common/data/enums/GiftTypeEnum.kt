/*
 * Maps gift tiers normal, luxury and global to string codes "1" to "3" returned by value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class GiftTypeEnum(private val value: String) {
    NORMAL("1"),
    LUXURY("2"),
    GLOBAL("3");

    fun value(): String {
        return value
    }
}

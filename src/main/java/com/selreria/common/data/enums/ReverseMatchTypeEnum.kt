/*
 * Maps the today and tomorrow match filters to integer codes 1 and 2.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class ReverseMatchTypeEnum(private val value: Int) {
    TODAY(1),
    TOMORROW(2);

    fun value(): Int = value
}

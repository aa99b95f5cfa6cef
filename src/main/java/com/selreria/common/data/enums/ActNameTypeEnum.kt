/*
 * Maps two search action names to the lowercase string codes that value() returns for callers.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class ActNameTypeEnum(private val value : String) {
    SEARCH_GAME("search_game"),
    SEARCH_ANCHOR("search_anchor");

    fun value() : String {
        return value
    }
}

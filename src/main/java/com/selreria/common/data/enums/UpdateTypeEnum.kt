/*
 * Maps update kinds to integer codes, 1 for a forced update and 2 for a tentative one, via
 * value().
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 更新类型：1，强制更新；2，试探更新
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class UpdateTypeEnum(private val value : Int) {
    UPDATE(1),
    PATCH(2);

    fun value() : Int {
        return value
    }
}

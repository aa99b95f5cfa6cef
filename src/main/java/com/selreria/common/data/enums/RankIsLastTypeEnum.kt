/*
 * Selects the current or previous ranking period as integer codes 1 and 2.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class RankIsLastTypeEnum(private val value :Int){
    IS_CURRENT(1),
    IS_LAST(2);

    fun value() : Int{
        return value
    }
}

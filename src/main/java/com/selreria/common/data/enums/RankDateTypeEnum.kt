/*
 * Maps ranking periods day, week and month to integer codes 1 to 3.
 */
package com.selreria.common.data.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
enum class RankDateTypeEnum(private val value : Int){
    DAY(1),
    WEEK(2),
    MONTH(3);

    fun value() : Int{
        return value
    }
}

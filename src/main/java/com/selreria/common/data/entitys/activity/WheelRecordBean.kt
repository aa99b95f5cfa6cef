/*
 * Holds one wheel record's award and creation time and formats that time for display.
 */
package com.selreria.common.data.entitys.activity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class WheelRecordBean(
    val id: String? = null,
    val award_type: Int? = null,
    val award_num: String? = null,
    val created_at: String? = null,
){
    fun getShowTime():String{
        // Null, blank or 16-or-fewer-character values give an empty string, which keeps
        // substring(5,16) in range.
        return if (created_at.isNullOrBlank() || created_at.length <= 16){
            ""
        }else{
            created_at.substring(5,16).replace("-",".")
        }
    }

}

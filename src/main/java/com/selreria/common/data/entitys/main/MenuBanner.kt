/*
 * Parcelable menu banner where every field is nullable but has no default, so each must be passed
 * explicitly.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
@Parcelize
data class MenuBanner(
    /**
     * 图片地址
     */
    val img_uri: String?,
    val display_type: Int?,
    val jump_type:Int?,
    val content: String?,

    val id:String?
) : Parcelable

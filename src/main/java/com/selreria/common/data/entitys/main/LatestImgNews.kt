/*
 * Parcelable announcement-image settings where every field is optional; isSwitchOn turns the
 * string flag into a Boolean.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
@Parcelize
data class LatestImgNews(
    /**
     *  公告图片开关, "1"开启
     */
    var imgSwitch: String? = null,
    var imgUrl: String? = null,
    var imgType: Int? = null,
    var imgLink: String? = null,
    var imgText: String? = null,
) : Parcelable {
    /**
     * True only for exactly "1"; null, "0" or " 1" all give false.
     */
    fun isSwitchOn(): Boolean {
        return imgSwitch == "1"
    }
}

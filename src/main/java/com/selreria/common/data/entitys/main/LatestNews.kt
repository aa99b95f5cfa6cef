/*
 * Parcelable announcement with a string on/off flag, a title, content and a list of notice items,
 * all nullable.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
@Parcelize
data class LatestNews(

    var switch: String? = null,
    var title: String? = null,
    var content: String? = null,
    var userMsg: List<NoticeItemBean>? = null

) : Parcelable {

    /**
     * Only the exact string "1" counts as on; null or any other value is off.
     */
    fun isSwitchOn(): Boolean {
        return switch == "1"
    }

}

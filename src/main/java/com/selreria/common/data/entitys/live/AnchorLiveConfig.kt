/*
 * Mutable holder of live setup values such as category, cover, price, relation, title and push
 * type, each nullable and null by default.
 */
package com.selreria.common.data.entitys.live

import androidx.annotation.Keep
import com.alberio.muf.plugin.ModuleAnnotation

@Keep
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class AnchorLiveConfig {
    var category_id: String? = null
    var cover: String? = null
    var price: String? = null
    var relation : Relation? = null

    /**
     * Unlike the other fields, show_id is non-null and starts as an empty string, while canLocate
     * starts as true.
     */
    var show_id: String = ""
    var title: String? = null

    /**
     * 类型
     */
    var livePushType : Int? = null

    /**
     * 主题名称
     */
    var category_name: String? = null
    var canLocate = true
}

/*
 * Holds one wish entry whose optional string fields and contributor list default to null, while
 * type defaults to 1 and relation_id to an empty string.
 */
package com.selreria.common.data.entitys.anchorwish

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AnchorWishListItem(
    val wish_id: String? = null,
    val img: String? = null,
    val status: String? = null,
    val number: String? = null,
    val schedule: String? = null,
    val return_type: String? = null,
    var type: Int = 1,
    var relation_id: String = "",    //关联着愿望
    val user: List<WishContributor>? = null
)

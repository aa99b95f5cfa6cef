/*
 * Holds one contributor of a wish, nested in AnchorWishListItem.user; all fields are optional.
 */
package com.selreria.common.data.entitys.anchorwish

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class WishContributor(
    val avatar: String? = null,
    val show_id: String? = null,
    val number: String? = null
)

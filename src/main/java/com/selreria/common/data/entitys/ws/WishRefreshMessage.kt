/*
 * Defines a websocket message whose payload type is the nested Content class; every Content field
 * is read-only, nullable and defaults to null, so readers must handle each one being absent.
 */
package com.selreria.common.data.entitys.ws

import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class WishRefreshMessage : BaseWSMessage<WishRefreshMessage.Content>() {
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    class Content {
        val type: Int? = null
        val nickname: String? = null
        val name: String? = null
        val vip: String? = null
        val img: String? = null
        val list: List<AnchorWishListItem>? = null
    }
}

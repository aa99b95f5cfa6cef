/*
 * Wraps three suspend calls on the shared ApiService api for a show's wishes, each unwrapping its
 * response through apiData(); listWishes gives the show's wish items, which may be null.
 */
package com.selreria.lib_live.ui.dialog.anchorwish

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.anchorwish.AnchorWishListItem
import com.selreria.common.data.entitys.wish.AnchorAddWish
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class AnchorWishApi {

    suspend fun addWish(
        wish: AnchorAddWish,
    ) = ApiService.getApi().addWish(wish).apiData()

    suspend fun updateWish(
        wishId: String,
        showId: String
    ) = ApiService.getApi().deleteWish(wishId, showId).apiData()

    suspend fun listWishes(
        showId: String
    ): List<AnchorWishListItem>? = ApiService.getApi().getWishList(showId).apiData()
}

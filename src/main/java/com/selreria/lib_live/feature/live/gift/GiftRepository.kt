/*
 * Fetches live-room gift data through ApiService: buying and giving a gift by room and gift id,
 * the full gift list, the user's backpack gifts and a gift explanation text. Both gift lists drop
 * every entry whose icon_uri is null or blank.
 */
package com.selreria.lib_live.feature.live.gift

import com.selreria.common.api.ApiService
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.data.entitys.gift.Gift
import com.selreria.common.data.entitys.user.Balance
import com.selreria.common.utils.DateUtils
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class GiftRepository : AppConfigLoader() {

    /**
     * Returns the Balance produced by the buyGift request for number copies of giftId in roomId,
     * not by a separate balance query.
     */
    suspend fun getBalance(roomId: String, giftId: String, number: Int): Balance {
        return ApiService.getApi().buyGift(roomId, giftId, number).apiData()
    }

    suspend fun sendGift(roomId: String, giftId: String){
        ApiService.getApi().giveGift(roomId, giftId).apiData()
    }

    suspend fun getGiftList(): List<Gift> {
        // A null or blank sapi means no static list path is set, so the api list is used directly;
        // the icon filter at the end applies to both branches.
        return if (AppConfigHolder.domainConfig.sapi.isNullOrBlank()) {
            ApiService.getApi().getGiftList().apiData()
        } else {
            // Load the static list from the public url, falling back to the api on any error
            try {
                val url = AppConfigHolder.domainConfig.run {
                    "${getPublicUrl()}${sapi}Gift_List.json?${DateUtils.getTimeMinute()}"
                }
                ApiService.getApi().getGiftListByUrl(url).apiData()
            } catch (e: Exception) {
                ApiService.getApi().getGiftList().apiData()
            }
        }.filter { !it.icon_uri.isNullOrBlank() }
    }

    suspend fun getAvailableGifts(): List<Gift> {
        return ApiService.getApi().getUserBackpackGift().apiData()
            .filter { !it.icon_uri.isNullOrBlank() }
    }

    suspend fun getGiftExplain(): String {
        // A null content becomes an empty string.
        return ApiService.getApi().getGiftExplain().apiData().content.orEmpty()
    }
}

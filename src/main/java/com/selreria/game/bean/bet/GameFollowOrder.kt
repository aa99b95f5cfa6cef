/*
 * Holds one followed order's fields, all nullable. isFollow is true only when is_follow equals 1,
 * so null or any other value reads as false.
 */
package com.selreria.game.bean.bet

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class GameFollowOrder() {
    var detail: String? = null
    var order_id: String? = null
    var game: String? = null
    var game_sub: String? = null
    var game_number: String? = null
    var multiple: Int? = null
    var is_follow :Int? = null
    fun isFollow() : Boolean {
        return  is_follow == 1
    }

}

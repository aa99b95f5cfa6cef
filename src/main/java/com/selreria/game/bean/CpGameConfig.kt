/*
 * Holds the game configuration: supported game lists, order settings, language and icon maps, and
 * an icon domain for third-party games. Every property has a private setter, so code outside this
 * class can only read the values.
 */
package com.selreria.game.bean

import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.game.OrderSetting

class CpGameConfig {

    var support: List<String>? = null
        private set
    var other_support: List<GameMenuItemBean>? = null
        private set
    var third_support: List<GameMenuItemBean>? = null
        private set
    var bet: OrderSetting? = null
        private set
    var lang: Map<String, String>? = null
        private set
    var icon: Map<String, String>? = null
        private set
    var menu_icon: Map<String, String>? = null
        private set
    var third_game_icon_domain: String? = null
        private set
    var third_game_icon: Map<String, String>? = null
        private set

}

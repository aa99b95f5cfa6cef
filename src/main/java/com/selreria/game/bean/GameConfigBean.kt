/*
 * Wraps CpGameConfig. lang and icon start empty and keep their insertion order.
 */
package com.selreria.game.bean

class GameConfigBean {

    var game: CpGameConfig? = null
        private set

    val lang: Map<String, String> = LinkedHashMap()

    val icon: Map<String, String> = LinkedHashMap()

}

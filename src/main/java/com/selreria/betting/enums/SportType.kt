/*
 * Maps four sports to string codes through getValue and to fixed key strings through getSportKey.
 */
package com.selreria.betting.enums

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
enum class SportType(private val value: String) {
    /**
     * The codes run "1" to "4" in declaration order, and getValue returns them unchanged.
     */
    SOCCER("1"), BASKETBALL("2"), TENNIS("3"), ESPORTS("4");

    fun getValue(): String {
        return value
    }

    fun getSportKey(): String {
        return when (this) {
            SOCCER -> "sport_soccer"
            BASKETBALL -> "sport_basketball"
            TENNIS -> "sport_tennis"
            ESPORTS -> "sport_esports"
            else -> ""
        }
    }
}

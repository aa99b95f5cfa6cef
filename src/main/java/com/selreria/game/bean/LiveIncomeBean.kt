/*
 * Holds an optional id paired with a count that defaults to zero.
 */
package com.selreria.game.bean

data class LiveIncomeBean(
    var id: String? = null,
    var number: Int=0
)

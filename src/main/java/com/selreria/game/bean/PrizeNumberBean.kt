/*
 * A mutable holder pairing an optional id with an integer defaulting to zero.
 */
package com.selreria.game.bean

data class PrizeNumberBean(var id: String? = null, var number: Int = 0)

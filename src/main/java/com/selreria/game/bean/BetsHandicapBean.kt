/*
 * Pairs a nullable id with a count that defaults to zero.
 */
package com.selreria.game.bean

data class BetsHandicapBean(
    var id: String? = null,
    var number: Int = 0
)

/*
 * Pairs an optional id with a number, and toString prints both fields.
 */
package com.selreria.game.bean

data class PrizeDiceBean(
    var id: String? = null,
    var number: Int=0
){
    override fun toString(): String {
        return "PrizeDiceBean(id=$id, number=$number)"
    }
}

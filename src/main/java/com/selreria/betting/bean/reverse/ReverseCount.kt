/*
 * Holds two immutable integer counts, one for today and one for tomorrow.
 */
package com.selreria.betting.bean.reverse

data class ReverseCount(
        val today: Int,
        val tomorrow: Int
)

/*
 * Wraps a nullable list of bet detail items whose entries may themselves be null.
 */
package com.selreria.game.bean.bet

class BetDetailsResponse {
    var details: List<BetDetailsItem?>? = null
}

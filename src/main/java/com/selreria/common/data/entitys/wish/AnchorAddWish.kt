/*
 * Wish request fields; type defaults to 1, the rest to empty strings.
 */
package com.selreria.common.data.entitys.wish

data class AnchorAddWish(
    var type: Int = 1,
    var relation_id: String = "",
    var number: String = "",
    var return_type: String = "",
    var live_id: String = ""
)

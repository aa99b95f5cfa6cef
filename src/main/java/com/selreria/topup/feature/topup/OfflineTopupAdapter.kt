/*
 * A multitype list adapter whose item ids are just the row positions.
 */
package com.selreria.topup.feature.topup

import com.drakeet.multitype.MultiTypeAdapter

/**
 * @note 充值
 */
class OfflineTopupAdapter : MultiTypeAdapter() {
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}

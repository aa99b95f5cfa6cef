/*
 * Checks an amount entered in a dialog against shared lower and upper bounds. Only when the amount
 * fits does it store the amount on the coin, have the fragment refresh the adapter and close the
 * dialog.
 */
package com.selreria.game.reconsitution.boardgame.v

import androidx.fragment.app.DialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.game.OrderSetting
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import kotlin.jvm.internal.Ref

/**
 * 金额输入回调
 */
class AmountInputCallback(
    private val minAmount: Ref.LongRef,
    private val maxAmount: Ref.LongRef,
    private val coin: OrderSetting.SelectableCoin,
    private val fragment: TouBaoLiveBetsFragment,
    private val adapter: MultiTypeAdapter
) : (Long, DialogFragment) -> Unit {
    
    override fun invoke(amount: Long, dialog: DialogFragment) {
        applyAmount(amount, dialog)
    }
    
    private fun applyAmount(amount: Long, dialog: DialogFragment) {
        when {
            // Bounds are read from the Refs on each call and are inclusive at both ends: with min
            // 10 and max 100, 100 is applied, while 9 shows a toast and leaves the dialog open.
            amount < minAmount.element -> {
                Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
            }
            amount > maxAmount.element -> {
                Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
            }
            else -> {
                coin.coin = amount
                fragment.updateSelectedCoin(adapter, coin)
                dialog.dismiss()
            }
        }
    }
}

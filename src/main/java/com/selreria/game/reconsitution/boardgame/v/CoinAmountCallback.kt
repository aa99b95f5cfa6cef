/*
 * Function-typed callback that checks an entered coin amount against min and max, both inclusive,
 * read from shared Ref cells so later changes to them are seen. For example, with bounds 10 and
 * 100, an input of 100 is accepted and 101 is not. A value out of range shows a toast and leaves
 * the dialog open; an accepted value is written into the coin, passed to the fragment with the
 * adapter, and closes the dialog.
 */
package com.selreria.game.reconsitution.boardgame.v

import androidx.fragment.app.DialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.data.entitys.game.OrderSetting
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import kotlin.jvm.internal.Ref

class CoinAmountCallback(
    private val min: Ref.LongRef,
    private val max: Ref.LongRef,
    private val coin: OrderSetting.SelectableCoin,
    private val fragment: SeDieLiveBetsFragment,
    private val adapter: MultiTypeAdapter
) : (Long, DialogFragment) -> Unit {

    override fun invoke(input: Long, dialog: DialogFragment) {
        applyCoinAmount(input, dialog)
    }

    fun applyCoinAmount(input: Long, dialog: DialogFragment) {
        when {
            input < min.element -> Toaster.show(
                ResUtils.string(R.string.common_input_correct_amount)
            )
            input > max.element -> Toaster.show(
                ResUtils.string(R.string.common_input_correct_amount)
            )
            else -> {
                coin.coin = input
                fragment.updateSelectedCoin(adapter, coin)
                dialog.dismiss()
            }
        }
    }
}

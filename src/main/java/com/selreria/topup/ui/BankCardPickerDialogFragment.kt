/*
 * Shows a bottom-anchored dialog that lists the given bank cards on a non-cyclic wheel and reports
 * the chosen card through the optional callback. The wheel is filled in onViewCreated from each
 * card's formatted name in list order, so a wheel position maps straight to an index in cards.
 * When the list is empty, the action button opens account security instead. Otherwise a click
 * reads the wheel position and passes the matching card, or null, before dismissing.
 */
package com.selreria.topup.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.BaseDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.BankCard
import com.selreria.topup.router.TopupRouter
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class BankCardPickerDialogFragment(private val cards: List<BankCard>, private val callback: ((BankCard?) -> Unit)? = null) :
    BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.topup_dialog_fragment_bank_card_picker, container, false
        )
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            // The window spans the full width, with a fixed height of 250 dp converted to pixels.
            // It is set in onStart because the dialog window exists by then.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, com.scwang.smart.refresh.layout.util.SmartUtil.dp2px(250f))
        }
        isCancelable = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This button does not call the callback; it opens card security and then closes the
        // dialog.
        view.findViewById<View>(R.id.tvCancel)?.clickWithTrigger {
            TopupRouter.openCardSecurity()
            dismiss()
        }

        view.findViewById<TextView>(R.id.tvAddCard)?.apply {
            // With no cards, the confirm button becomes an add-card link, so the callback is never
            // invoked in that case.
            if (cards.isEmpty()) {
                text = getString(R.string.topup_add_bank_card)
                setTextColor(ResUtils.color(R.color.topup_colorPrimary))
                clickWithTrigger { TopupRouter.openAccountSecurity(); dismiss() }
            } else {
                text = getString(R.string.theme_confirm)
                setTextColor(ResUtils.color(R.color.topup_textColorHighLight))
                clickWithTrigger {
                    var currentCard: BankCard? = null
                    view.findViewById<WheelView>(R.id.wheelView)?.let {
                        // A position outside 0 until cards.size leaves currentCard null, so the
                        // callback can receive null even when the list is not empty.
                        if (it.currentItem in 0 until cards.size) {
                            currentCard = cards[it.currentItem]
                        }
                    }
                    callback?.invoke(currentCard)
                    dismiss()
                }
            }
        }

        view.findViewById<WheelView>(R.id.wheelView)?.let {
            it.setCyclic(false)
            val list = mutableListOf<String>()
            // Labels are added in the order of cards, which is what lets currentItem index cards
            // directly in the confirm handler.
            cards.forEach { card -> list.add(card.getFormatName()) }
            it.setAdapter(ArrayWheelAdapter(list))
        }
    }
}

/*
 * Shows a selectable list of face-value strings and reports the tapped one to the caller.
 * newInstance puts the current amount and the list into the arguments bundle and keeps the
 * callback in a field rather than in the arguments. initAdapter then registers one AmountItemView
 * built from those values and fills the adapter. Tapping a row dismisses the dialog first and then
 * hands the row's string to the callback.
 */
package com.selreria.topup.feature.topup

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.dialog.CommonSelectDialog
import com.selreria.common.dialog.CommonSelectItemView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.ArrayList

@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class CardAmountSelectDialog : CommonSelectDialog() {

    /**
     * Set only by newInstance. It is passed into the item view when the adapter is set up, so a
     * dialog built another way has no callback.
     */
    private var mCallBack: ((string: String) -> Unit)? = null

    override fun initAdapter(tvTitle: TextView?, selectAdapter: MultiTypeAdapter) {
        tvTitle?.text = getString(R.string.topup_select_face_value)
        selectAdapter.register(
            String::class.java,
            AmountItemView(
                arguments?.getString("currentMoney"),
                this,
                mCallBack
            )
        )
        // A missing bundle or a null list both give an empty list, so the dialog opens with no
        // rows.
        selectAdapter.items = arguments?.getStringArrayList("amountList") ?: emptyList()
    }

    @ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
    class AmountItemView(
        private var selectedAmount: String?,
        private val fragment: DialogFragment?,
        private val callBack: ((string: String) -> Unit)?
    ) : CommonSelectItemView<String>() {

        override fun bindItemView(
            itemView: View,
            itemName: CheckBox,
            item: String
        ) {
            itemName.text = item
            // Rows are checked by exact string equality: a current amount of "100" checks the row
            // "100" but not "100.00". A null current amount checks none.
            itemName.isChecked = selectedAmount == item
            itemView.clickWithTrigger {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                fragment?.dismiss()
                callBack?.invoke(item)
            }
        }
    }

    companion object {
        fun newInstance(
            currentMoney: String,
            list: ArrayList<String>?,
            callBack: (string: String) -> Unit
        ): CardAmountSelectDialog {
            val fragment = CardAmountSelectDialog()
            val bundle = Bundle()
            bundle.putString("currentMoney", currentMoney)
            bundle.putStringArrayList("amountList", list)
            fragment.arguments = bundle
            fragment.mCallBack = callBack
            return fragment
        }
    }
}

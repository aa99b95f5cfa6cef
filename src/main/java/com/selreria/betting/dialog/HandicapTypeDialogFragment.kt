/*
 * Shows a two-option dialog for choosing the odds format (HK or EUROPE), backed by the shared
 * HandicapLiveData singleton. onViewCreated observes that singleton and puts the checked icon on
 * the row that matches the current value, clearing it from the other row. Each row's click writes
 * its format back to the singleton and dismisses the dialog. The same LiveData drives both the
 * check marks and every other observer, so one selection reaches all of them.
 */
package com.selreria.betting.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.selreria.betting.R
import com.selreria.betting.enums.OddsFormat
import com.selreria.betting.livedata.HandicapLiveData
import com.selreria.theme.ui.dialog.BaseAlertDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
/**
 * 选择盘口类型（香港盘 / 欧盘）
 */
class HandicapTypeDialogFragment : BaseAlertDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Lets the user cancel the dialog without choosing, which leaves the stored format
        // unchanged.
        isCancelable = true
        return inflater.inflate(R.layout.betting_dialog_fragment_handicap_type, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HandicapLiveData.getInstance().observe(this) {
            // Any value other than HK, including null, checks the Europe row. Passing 0 for a
            // drawable slot removes that icon.
            if (it == OddsFormat.HK) {
                this.view?.findViewById<AppCompatTextView>(R.id.tvHKHandicap)!!
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_ic_checked, 0)
                this.view?.findViewById<AppCompatTextView>(R.id.tvEuropeHandicap)!!
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                this.view?.findViewById<AppCompatTextView>(R.id.tvHKHandicap)!!.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                this.view?.findViewById<AppCompatTextView>(R.id.tvEuropeHandicap)!!
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.betting_ic_checked, 0)
            }
        }

        view.findViewById<AppCompatTextView>(R.id.tvHKHandicap).clickWithTrigger { //香港盘
            // The value is set synchronously, so observers see HK before dismiss() runs.
            HandicapLiveData.getInstance().value = OddsFormat.HK
            dismiss()
        }

        view.findViewById<AppCompatTextView>(R.id.tvEuropeHandicap).clickWithTrigger { //欧盘
            HandicapLiveData.getInstance().value = OddsFormat.EUROPE
            dismiss()
        }
    }
}

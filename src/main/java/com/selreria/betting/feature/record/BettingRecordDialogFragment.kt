/*
 * Shows betting records in a side-sheet dialog and lets the user switch between sport, lottery and
 * other record types. newInstance stores the starting type in the arguments, and onCreate reads it
 * back. onViewCreated creates a RecordMatches dated now, shapes the title and radio group from the
 * support_game list in AppConfigHolder, and then places a BettingRecordFragment in
 * R.id.placeholder with the same LiveData. Later radio changes write the new type into the held
 * value and re-post it.
 */
package com.selreria.betting.feature.record

import com.selreria.common.app.AppConfigHolder
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.MutableLiveData
import com.selreria.betting.R
import com.selreria.betting.bean.record.RecordMatches
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.ScreenUtils
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
class BettingRecordDialogFragment : BaseSideSheetDialogFragment() {

    companion object {
        private const val ARG_RECORD_TYPE = "arg_record_type"
        /**
         * The type goes into the arguments bundle rather than a field, so it survives the fragment
         * being recreated; onCreate reads it back under the same key.
         */
        fun newInstance(recordType: Int): BettingRecordDialogFragment {
            val fragment = BettingRecordDialogFragment()
            val bundle = Bundle()
            bundle.putInt(ARG_RECORD_TYPE, recordType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A single RecordMatches instance is shared with the child fragment; this dialog edits its
     * date and type in place and re-assigns it to notify observers.
     */
    private val mMatchesLiveData = MutableLiveData<RecordMatches>()
    private var mRecordType: Int = BettingRecordTypeEnum.SPORT.value()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mRecordType = it.getInt(ARG_RECORD_TYPE, BettingRecordTypeEnum.SPORT.value())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.betting_dialog_fragment_betting_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The value must exist before initRecordType runs, because every type write there goes
        // through value?. and would be skipped silently on null.
        mMatchesLiveData.value = RecordMatches()
        mMatchesLiveData.value?.date = DateUtils.date2String(System.currentTimeMillis())
        initRecordType()
        // This runs after initRecordType, so the shared value already holds the resolved type and
        // date when the child gets it. In the callback, the bottom bar is hidden for lottery and
        // other records and shown otherwise; the check runs on each call, so it follows later type
        // switches.
        childFragmentManager.beginTransaction()
            .replace(R.id.placeholder, BettingRecordFragment.newInstance(0,
                mMatchesLiveData, 1
            ) { totalStake, totalProfit ->
                requireView().findViewById<LinearLayout>(R.id.llBottom).visibility = if (mMatchesLiveData.value?.type == BettingRecordTypeEnum.LOTTERY.value() || mMatchesLiveData.value?.type == BettingRecordTypeEnum.REVERSE.value()) View.GONE else View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTotalStake).text = totalStake
                requireView().findViewById<TextView>(R.id.tvTotalProfit).text = totalProfit
            }).commit()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also { window ->
            window.attributes.dimAmount = 0f
            // Only the first lambda places and sizes the window; the second does nothing.
            OrientationHelper.runByOrientation(
                activity?.requestedOrientation,
                {
                    // Docked at the bottom, full screen width and 70% of the screen height
                    window.setGravity(Gravity.BOTTOM)
                    window.setLayout(ScreenUtils.getScreenWidth(), percentHeight(0.7f))
                },
                {}
            )
        }
    }

    /**
     * Copies mRecordType into the shared value, then branches on how many games the config
     * supports, with a missing config or list counted as 0. Exactly one fixes the type, more than
     * one makes the title open the radio group, and none leaves only the group listeners below.
     */
    private fun initRecordType() {
        mMatchesLiveData.value?.type = mRecordType
        val size = AppConfigHolder.globalConfig?.support_game?.size ?: 0
        if (size == 1) {
            val type = AppConfigHolder.globalConfig?.support_game?.get(0)
            // With one game there is nothing to switch to, so the title's compound drawables are
            // cleared and no title click listener is set.
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0 ,0)
            // If the single supported value is neither lottery nor sport, the type stays
            // mRecordType and the title keeps its layout text.
            if (type == BettingRecordTypeEnum.LOTTERY.value()) {
                mMatchesLiveData.value?.type = BettingRecordTypeEnum.LOTTERY.value()
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setText(ResUtils.string(R.string.game_lottery_game))
                requireView().findViewById<RadioButton>(R.id.radioBtnLottery).isChecked = true
            } else if (type == BettingRecordTypeEnum.SPORT.value()) {
                mMatchesLiveData.value?.type = BettingRecordTypeEnum.SPORT.value()
                requireView().findViewById<RadioButton>(R.id.radioBtnSport).isChecked = true
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setText(ResUtils.string(R.string.betting_sport_betting))
            }
        } else if (size > 1) {
            if (AppConfigHolder.globalConfig?.support_game?.contains(BettingRecordTypeEnum.REVERSE.value()) == true) {
                requireView().findViewById<RadioButton>(R.id.radioBtnOther).visibility = View.VISIBLE
            } else {
                requireView().findViewById<RadioButton>(R.id.radioBtnOther).visibility = View.GONE
            }
            // The first selection follows mRecordType, not the config, and any value besides
            // lottery or reverse falls back to sport. These isChecked calls run before the change
            // listener is attached below, so they don't fire it.
            if (mRecordType == BettingRecordTypeEnum.LOTTERY.value()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setText(ResUtils.string(R.string.game_lottery_game))
                requireView().findViewById<RadioButton>(R.id.radioBtnLottery).isChecked = true
            } else if (mRecordType == BettingRecordTypeEnum.REVERSE.value()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setText(ResUtils.string(R.string.common_other_games))
                requireView().findViewById<RadioButton>(R.id.radioBtnOther).isChecked = true
            } else {
                requireView().findViewById<RadioButton>(R.id.radioBtnSport).isChecked = true
                requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setText(ResUtils.string(R.string.betting_sport_betting))
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).clickWithTrigger {
                requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.VISIBLE
            }
        }

        // This is registered in every branch, even with no supported games; tapping the open group
        // hides it again.
        requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).clickWithTrigger {
            requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.GONE
        }

        // On a selection the title takes the checked button's label, the group closes, and the
        // button id maps to a type, with any id other than lottery or other giving SPORT.
        requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).setOnCheckedChangeListener { group, checkedId ->
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text = group.findViewById<RadioButton>(checkedId).text.toString()
            requireView().findViewById<RadioGroup>(R.id.recordTypeGroup).visibility = View.GONE
            if (checkedId == R.id.radioBtnLottery) {
                mMatchesLiveData.value?.type = BettingRecordTypeEnum.LOTTERY.value()
            } else if (checkedId == R.id.radioBtnOther) {
                mMatchesLiveData.value?.type = BettingRecordTypeEnum.REVERSE.value()
            } else {
                mMatchesLiveData.value?.type = BettingRecordTypeEnum.SPORT.value()
            }
            // Re-post the same value so observers pick up the changed type
            mMatchesLiveData.value = mMatchesLiveData.value
        }
    }
}

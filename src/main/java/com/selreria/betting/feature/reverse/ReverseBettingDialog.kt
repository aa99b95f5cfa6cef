/*
 * A right-side betting sheet for placing a reverse bet on one ReverseBetShow. newInstance writes
 * the skin type into that object, parcels it into the arguments and keeps the fragment manager and
 * success callback. onActivityCreated seeds the view model's mLatestOdd with the passed order and
 * registers observers that redraw the header, profit, countdown, loading overlay and balance. It
 * then applies the skin, loads the stake limits into minValue and maxValue, and requests fresh
 * odds. Typing in the amount field goes through a watcher that trims and clamps the text and
 * recomputes profit; the bet button checks the limits again before posting mLatestOdd.
 */
package com.selreria.betting.feature.reverse

import com.selreria.common.extensions.formatDecimal
import com.selreria.common.extensions.formatPercent
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.cache.ImageLoader
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import java.math.BigDecimal
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.R
import com.selreria.betting.bean.net.BetMinMaxBean
import com.selreria.betting.bean.reverse.ReverseBetShow
import com.selreria.common.data.enums.SkinTypeEnum
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.dialog.BaseSideSheetDialog
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
class ReverseBettingDialog : BaseSideSheetDialog() {

    override val canCancel = false
    private var mViewModel: ReverseBettingDialogModel? = null
    /**
     * Lowest accepted stake. It is overwritten by initAmountInput, from
     * BettingConfigManager.minMaxBean or from the 0 fallback.
     */
    private var minValue = 0.0
    /**
     * Starts unbounded, so no amount fails the range check before initAmountInput runs. After that
     * it caps both the text watcher and the bet button.
     */
    private var maxValue = Double.MAX_VALUE


    override fun layoutId(): Int {
        return R.layout.betting_frag_reverse_betting_dialog
    }

    override fun startLandscape() {
        activity
    }

    /**
     * mReverseBetShow has to be assigned before initOddsInfos reads it near the end, and every
     * observer is registered before the first value is pushed into mLatestOdd.
     */
    override fun onActivityCreated(
        savedInstanceState: Bundle?
    ) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProvider(this)[ReverseBettingDialogModel::class.java]

        var bgType : String? = null
        // This is null when the dialog was built without newInstance. The later reads use ?. so
        // the header and odds then stay unfilled.
        val reverseOrder = arguments?.getParcelable<ReverseBetShow>(ARG_REVERSE_ORDER)
        mViewModel?.mReverseBetShow = reverseOrder
        mViewModel?.mLatestOdd?.observe(viewLifecycleOwner){
            mViewModel?.calProfit(dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text.toString().toDoubleOrZero())
            requireView().findViewById<TextView>(R.id.tvGameName).text = BettingConfigManager.translateLang(it.playTag, "", "") + "-" + ResUtils.string(R.string.common_football_reverse)
            requireView().findViewById<TextView>(R.id.tvBetSelectInfo).text = it.trendShow + " @"
            requireView().findViewById<TextView>(R.id.tvBetSelectOdd).text = it.yield_rate.formatPercent() + "%"
            // A followed order whose total_cost is set prefills that cost. Once initAmountInput
            // has attached its watcher, this setText passes through it, so the cost is clamped to
            // maxValue and profit is calculated again.
            if (it.is_follow == "1" && !it.total_cost.isNullOrBlank()) {
                dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(it.total_cost)
            }
        }
        // Seeds the observer with the order from the arguments, so the sheet shows data before
        // getLatestOdds is requested at the end.
        mViewModel?.mLatestOdd?.setValue(mViewModel?.mReverseBetShow?.reverseOrder)

        mViewModel?.mIsShowLoading?.observe( viewLifecycleOwner ){
            if( it ) {
                requireView().findViewById<View>(R.id.layoutLoading).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.layoutLoading).visibility = View.GONE
            }
        }

        // Only the exact string "order success" counts as success. The success callback runs first
        // and the dialog is dismissed after it.
        mViewModel?.mOrderResp?.observe(this) {
            if( it == "order success" ) {
                Toaster.show(R.string.game_bet_success)
                mBetSuccessCB()
                dissmissDialog()
            }
        }
        mViewModel?.toast?.observe(this) {
            Toaster.show(it)
        }

        // Profit from calProfit is shown through MoneyFormat inside the betting_bet_profit
        // template.
        mViewModel?.mProfitNum?.observe(this) {
            requireView().findViewById<TextView>(R.id.tvProfit).text = ResUtils.string(R.string.betting_bet_profit, MoneyFormat.format(it))
        }
        // When the count reaches 1, the refresh icon starts a rotation from 0 to 360 degrees.
        mViewModel?.mCountDown?.observe(this) {
            requireView().findViewById<TextView>(R.id.tvBetCountDown).text = "$it"
            if( it == 1 ) {
                requireView().findViewById<ImageView>(R.id.ivBetRefresh).startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
            }
        }

        ImageLoader.loadCurrencyIcon(requireView().findViewById(R.id.ivCoinIcon))
        requireView().findViewById<TextView>(R.id.tvUserBalance).clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }
        // Every user update rewrites the balance text with a " >" suffix, which marks it as a link
        // to top-up.
        UserLiveData.getInstance().observe(this){
            requireView().findViewById<TextView>(R.id.tvUserBalance).text = MoneyFormat.format(it?.balance) + " >"
        }
        
        // Cancelling clears the amount. With a watcher attached, empty text skips the profit
        // recalculation.
        dialog?.setOnCancelListener {
            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText("")
        }
        
        // A manual refresh sets mCountDown to 1, the same value at which the countdown observer
        // spins the icon. Taps that MultClickUtil.isInDelay(5000) reports as inside its delay are
        // ignored.
        requireView().findViewById<ImageView>(R.id.ivBetRefresh).clickWithTrigger {
            if (!MultClickUtil.isInDelay(5000)) {
                mViewModel?.mCountDown?.value = 1
            }
        }
        requireView().findViewById<ImageView>(R.id.tvBettingClose).clickWithTrigger {
            dissmissDialog()
        }


        // Changes better_odds on the current odds object in place, "1" when checked and "2" when
        // not, and re-posts it so the odds observer runs again. Nothing happens while mLatestOdd
        // has no value.
        dialog?.findViewById<CheckBox>(R.id.tvBetAutoRefresh)?.setOnCheckedChangeListener{ _, isChecked ->
            if( isChecked ) {
                mViewModel?.mLatestOdd?.value?.let {
                    it.better_odds = "1"
                    mViewModel?.mLatestOdd?.setValue(it)
                }
            } else {
                mViewModel?.mLatestOdd?.value?.let {
                    it.better_odds = "2"
                    mViewModel?.mLatestOdd?.setValue(it)
                }
            }
        }

        // Blank input only shows a prompt. Numeric input outside minValue..maxValue is rejected;
        // for example, with limits 10..500, "5" shows the correct-amount toast. Text that
        // DigitalUtil does not treat as a number skips the range test. The order posted is the
        // current mLatestOdd value, and nothing is posted when it is null.
        dialog?.findViewById<GradientRoundedButton>(R.id.cusvBetting)?.clickWithTrigger {
            val str = dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text.toString()
            if( str.isBlank() ) {
                Toaster.show(R.string.betting_input_amount)
                return@clickWithTrigger
            }
            if( DigitalUtil.INSTANCE.isNumber(str) ) {
                val value = str.toDouble()
                if (value > maxValue || value < minValue) {
                    Toaster.show(R.string.common_input_correct_amount)
                    return@clickWithTrigger
                }
            }
            mViewModel?.mLatestOdd?.value?.let {
                mViewModel?.postReverseOrder(it)
            }
        }

        // bgType comes from the parcelled order, into which newInstance copied it.
        initOddsInfos(reverseOrder?.bgType)
        initSkin(reverseOrder?.bgType ?: bgType)

        // Sets minValue and maxValue, which the bet button above reads when clicked.
        initAmountInput()
        mViewModel?.getLatestOdds()
    }

    /**
     * Picks one of two fixed palettes by comparing bgType with SkinTypeEnum.BLACK.value(). Any
     * other value, null included, gets the light palette.
     */
    private fun initSkin(bgType: String?) {
        val isBlack = bgType == SkinTypeEnum.BLACK.value()
        if( isBlack ) {
            requireView().findViewById<ConstraintLayout>(R.id.rootDialogBg).setBackgroundResource(R.drawable.betting_shape_betting_dialog_black)
            requireView().findViewById<ClearEditText>(R.id.etAmountInput).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.tvBettingTitle).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.tvGameName).setTextColor(Color.parseColor("#ffffff"))

            requireView().findViewById<TextView>(R.id.tvUserBalance).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.tvProfit).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<ConstraintLayout>(R.id.layoutBetBottom).setBackgroundColor(Color.parseColor("#F2343434"))

            if( resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT ){
                requireView().findViewById<ClearEditText>(R.id.etAmountInput).setBackgroundResource(R.drawable.betting_shape_amount_input_black)
            } else {
                requireView().findViewById<ClearEditText>(R.id.etAmountInput).setBackgroundResource(R.drawable.betting_shape_amount_input_black)
            }

        } else {
            requireView().findViewById<ConstraintLayout>(R.id.rootDialogBg).setBackgroundResource(R.drawable.betting_shape_betting_dialog_bg)
            requireView().findViewById<ClearEditText>(R.id.etAmountInput).setTextColor(Color.parseColor("#666666"))
            requireView().findViewById<TextView>(R.id.tvBettingTitle).setTextColor(Color.parseColor("#FF7474"))
            requireView().findViewById<TextView>(R.id.tvGameName).setTextColor(Color.parseColor("#333333"))

            requireView().findViewById<TextView>(R.id.tvUserBalance).setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.tvProfit).setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<ConstraintLayout>(R.id.layoutBetBottom).setBackgroundColor(Color.parseColor("#ffffff"))
            requireView().findViewById<ClearEditText>(R.id.etAmountInput).setBackgroundResource(R.drawable.betting_shape_amount_input_bg)
        }
    }

    /**
     * Uses the same bgType test for the selection card's colours. It then writes the league and
     * "(<host label>)Home VS Away" when mReverseBetShow is present.
     */
    private fun initOddsInfos(bgType: String?) {
        val isBlack = bgType == SkinTypeEnum.BLACK.value()
        if( isBlack ) {
            requireView().findViewById<TextView>(R.id.tvBetSelectMatch).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.tvBetSelectInfo).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<TextView>(R.id.tvBetSelectOdd).setTextColor(Color.parseColor("#ffffff"))
            requireView().findViewById<View>(R.id.vSelectBottomBorder).setBackgroundColor(Color.parseColor("#B3000000"))
            requireView().findViewById<ConstraintLayout>(R.id.includeReverseItem).setBackgroundColor(Color.parseColor("#F2343434"))

        } else {
            requireView().findViewById<TextView>(R.id.tvBetSelectMatch).setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<TextView>(R.id.tvBetSelectInfo).setTextColor(Color.parseColor("#333333"))
            requireView().findViewById<TextView>(R.id.tvBetSelectOdd).setTextColor(Color.parseColor("#333333"))
            requireView().findViewById<View>(R.id.vSelectBottomBorder).setBackgroundColor(Color.parseColor("#E0E0E0"))
            requireView().findViewById<ConstraintLayout>(R.id.includeReverseItem).setBackgroundColor(Color.parseColor("#ffffff"))
        }

        val betInfos = mViewModel?.mReverseBetShow
        if( betInfos != null ) {
            requireView().findViewById<TextView>(R.id.tvBetSelectTitle).text = betInfos.leagueName
            requireView().findViewById<TextView>(R.id.tvBetSelectMatch).text = "(${ResUtils.string(R.string.betting_host)})"+betInfos.homeName + " VS " + betInfos.awayName
        }


    }

    private fun initAmountInput() {

        val bean = BettingConfigManager.minMaxBean?:BetMinMaxBean("0", "50")
        minValue = bean.bet_min.toDouble()
        maxValue = bean.bet_max.toDouble()
        // A range with min above max, or a max of zero or less, disables the field and shows the
        // no-quota hint. For example, 0 and 0 gives a disabled field.
        if( !(minValue <= maxValue && maxValue > 0)  ) {
            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.apply {
                hint = ResUtils.string(R.string.common_no_quota)
                isEnabled = false
            }
        } else {
            // The hint shows the range as "min-max", for example "0-50" with the fallback bean.
            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setHint(minValue.formatDecimal() + "-" + maxValue.formatDecimal())
            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.addTextChangedListener(object:TextWatcher{
                override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
                }

                // More than two decimals are cut first. For "12.345" the dot is at index 2,
                // 6-1-2=3 is over 2, and the text becomes "12.34". That setText re-enters this
                // watcher with the trimmed text, so this pass returns instead of using the old
                // value.
                override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                    val value = charSequence.toString().trim()
                    if (value.contains(".") && (value.length - 1 - value.indexOf(".")) > 2) {
                        val s = value.subSequence(0, value.indexOf(".") + 3)
                        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(s)
                        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setSelection(s.length)
                        return
                    }

                    // Empty text leaves profit unchanged. A number above maxValue is replaced:
                    // with max 50, typing "75" becomes "50" and profit uses 50. Non-numeric text
                    // becomes minValue.toString(), for example "0.0", and profit uses minValue.
                    // Amounts below minValue are not raised here; the bet button rejects them.
                    if ( value.isNotEmpty() ) {
                        var targetValue = minValue
                        if (DigitalUtil.INSTANCE.isNumber(value)) {
                            targetValue = value.toDouble()
                            if ( targetValue > maxValue ) {
                                targetValue = maxValue
                                // BigDecimal.toPlainString writes large limits without exponent
                                // notation, which Double.toString uses from 1e7 upward. The
                                // setText re-enters the watcher with that text, which then passes
                                // the check.
                                dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(BigDecimal.valueOf(maxValue).toPlainString())
                            }
                        } else {
                            dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setText(minValue.toString())
                        }

                        // Moves the cursor to the end after any replacement, and falls back to 0
                        // if the field is missing.
                        dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.setSelection(dialog?.findViewById<ClearEditText>(R.id.etAmountInput)?.text?.length ?: 0)
                        mViewModel?.calProfit(targetValue)
                    }
                }

                override fun afterTextChanged(editable: Editable) {
                }

            })
        }
    }

    /**
     * ColorStateList takes the first state set that matches, so the checked-and-enabled entry must
     * come before the enabled-only entry.
     */
    private fun createColorStateList(
        selectedColor: Int,
        unselectedColor: Int
    ): ColorStateList {
        val colors = intArrayOf(selectedColor, unselectedColor)
        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked, android.R.attr.state_enabled),
            intArrayOf(android.R.attr.state_enabled)
        )
        return ColorStateList(states, colors)
    }

    /**
     * Defaults to a no-op. It is replaced through setBetSuccessCB and called on order success,
     * before the dialog is dismissed.
     */
    private var mBetSuccessCB: () -> Unit = {}


    /**
     * Uses the manager stored by newInstance, and does nothing when none was set.
     */
    fun showDialog() {
        mFragmentManager?.let {
            showDialog(it, tag)
        }
    }

    fun setBetSuccessCB(betSuccessCB: () -> Unit) {
        mBetSuccessCB = betSuccessCB
    }

    companion object {

        const val ARG_REVERSE_ORDER = "arg_reverse_order"

        /**
         * Writes bgType into the caller's reverseBetShow before parcelling it, so the caller's
         * object changes too. The manager and callback are kept in fields, not in the arguments.
         */
        fun newInstance(manager: FragmentManager, reverseBetShow: ReverseBetShow, bgType: String, betSuccessCB: () -> Unit): ReverseBettingDialog {
            val dialog = ReverseBettingDialog()
            val args = Bundle()
            reverseBetShow.bgType = bgType
            args.putParcelable(ARG_REVERSE_ORDER, reverseBetShow)
            dialog.arguments = args
            dialog.mFragmentManager = manager
            dialog.setBetSuccessCB(betSuccessCB)
            return dialog
        }
    }


}

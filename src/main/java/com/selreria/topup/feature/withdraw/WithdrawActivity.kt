/*
 * Runs the withdrawal screen: the user enters an amount, picks a bank card and confirms with a
 * password, and the view model performs the request. Input flows from the amount field and card
 * picker into the view model, and the view model's selectedCard, balance, detail, withdrawFailure
 * and withdrawSuccess values flow back through observers that update the views. The detail limits
 * (min, max, number) drive both the amount clamping while typing and the validation on confirm.
 * The password dialog and the refresh animation are fields shared between the click handlers and
 * the observers.
 */
package com.selreria.topup.feature.withdraw

import com.alibaba.android.arouter.facade.annotation.Route
import android.animation.ObjectAnimator
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.extensions.formatDecimal
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.BankCard
import com.selreria.topup.router.TopupRouter
import com.selreria.topup.ui.BankCardPickerDialogFragment
import com.selreria.topup.ui.InputPwdDialogFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * The ARouter path registers this activity so it can be opened by that route string instead of by
 * class.
 */
@Route(path = "/topup/withdraw_activity")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class WithdrawActivity : BaseVMActivity<WithdrawViewModel>() {
    /**
     * Held so the failure and success observers can show an error inside the open password dialog
     * or dismiss it; it is replaced on each confirm that passes validation.
     */
    private var mInputPwdDialogFragment: InputPwdDialogFragment? = null
    /**
     * Lateinit and assigned in initView, so it must be set before the balance observer or the
     * refresh click touches it, or Kotlin throws on access.
     */
    private lateinit var refreshMoneyAnim: ObjectAnimator

    override fun layoutId() = R.layout.topup_activity_withdraw
    override fun viewModel() = WithdrawViewModel::class.java
    override fun initView() {
        // 加载货币图标
        ImageLoader.loadCurrencyIcon(findViewById<ImageView>(R.id.ivCoinIcon))
        ImageLoader.loadCurrencyIcon(findViewById<ImageView>(R.id.ivCoinIcon2))
        ImageLoader.loadCurrencyIcon(findViewById<ImageView>(R.id.ivBaseCurrency))
        // 监听输入金额，自动计算转换金额
        findViewById<ClearEditText>(R.id.edtMoney).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Clamps typed amounts to detail.max: with max 500 and input 600, the text is
                // replaced by 500 formatted, and the return skips the rest of this call.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val input = s.toString().toDoubleOrNull()
                    input?.let {
                        mViewModel.detail.value?.max?.apply {
                            if (it > this) {
                                val newText = this.formatDecimal()
                                // setText re-enters onTextChanged with the clamped value, which is
                                // no longer above max, so that nested call is the one that updates
                                // the converted amount.
                                findViewById<ClearEditText>(R.id.edtMoney).setText(newText)
                                findViewById<ClearEditText>(R.id.edtMoney).setSelection(newText.length)
                                return
                            }
                        }
                    }
                    // Runs for unparseable or empty text too; a null input clears the converted
                    // amount.
                    showTransformCurrency(mViewModel.selectedCard.value?.withdrawal, input)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        // One full turn per second, repeated until the balance observer sets repeatCount to 0.
        refreshMoneyAnim =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivRefresh), "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }

        /**
         * 设置标题
         */
        setCustomTitle(
            getString(R.string.topup_withdraw)
        )
        /**
         * 余额
         */
        if (AppConfigHolder.isSpecialUser()) {
            // Only this branch shows the refresh icon; the other branch makes the whole balance
            // row open top-up instead.
            findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRefresh).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutBalance).clickWithTrigger {
                RouteNavigator.openTopup(this, "")
            }
        }
        findViewById<ImageView>(R.id.ivRefresh).clickWithTrigger {
            // Skips clicks while a refresh is running, so only one updateBalance call is started
            // until the animation stops.
            if (!refreshMoneyAnim.isStarted) {
                // Restored here because the balance observer sets it to 0 to end the previous
                // spin.
                refreshMoneyAnim.repeatCount = ObjectAnimator.INFINITE
                refreshMoneyAnim.start()
                mViewModel.updateBalance()
            }
        }
        /**
         * 选择银行卡
         */
        findViewById<TextView>(R.id.tvBankCard).clickWithTrigger {
            val wallets = mViewModel.bankCards.value
            // With no cards loaded, the user is routed to account security instead of seeing an
            // empty picker.
            if (wallets.isNullOrEmpty()) {
                TopupRouter.openAccountSecurity()
            } else {
                val dialogFragment = BankCardPickerDialogFragment(wallets) { card ->
                    card?.let {
                        mViewModel.setUsedBankCard(it)
                    }
                }
                dialogFragment.show(supportFragmentManager, "")
            }
        }
        /**
         * 提币按钮
         */
        findViewById<Button>(R.id.btnConfirm).clickWithTrigger {
            val withdrawMoney =
                findViewById<ClearEditText>(R.id.edtMoney).text.toString().toDoubleOrNull()
            val cardId = mViewModel.selectedCard.value?.id
            // When detail has not loaded, both limits fall back to 0.0, so any amount above 0
            // fails the range check below and the toast shows "0.0-0.0".
            val minValue = mViewModel.detail.value?.min?:0.0
            val maxValue = mViewModel.detail.value?.max?:0.0
            // Checks run in order: missing amount, then range, then card, and only the first
            // failure is reported.
            if (withdrawMoney == null) {
                showToast(getString(R.string.topup_input_withdraw_count))
            }else if(withdrawMoney < minValue || withdrawMoney>maxValue){
                //小于最小值或大于最大值
                showToast(getString(R.string.topup_today_withdrawable_amount)+minValue+"-"+maxValue)
            }else if(cardId == null){
                showToast(getString(R.string.topup_please_select_bank_card))
            }else{
                // The request sends the raw field text, not the parsed double, read again at the
                // time the password is entered.
                mInputPwdDialogFragment = InputPwdDialogFragment { pwd ->
                    mViewModel.withdraw(findViewById<ClearEditText>(R.id.edtMoney).text.toString(),cardId,pwd)
                }
                mInputPwdDialogFragment?.show(supportFragmentManager, "")
            }
        }
    }
    override fun initViewModel(vm: WithdrawViewModel) {
        vm.init()
        // Refreshes the ratio text, the card label and the converted amount whenever the selection
        // changes, including to null.
        vm.selectedCard.observe(this) { card ->
            // 选中银行卡
            findViewById<LinearLayoutCompat>(R.id.layoutRatio).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTopupProportion).text =
                ResUtils.string(
                    com.selreria.common.R.string.common_withdrawal_ratio,
                    card?.withdrawal?.currency_name,
                    "${card?.withdrawal?.diamond}:${card?.withdrawal?.coin}"
                )
            // A null card shows the add-card prompt in the hint color.
            if (card == null) {
                findViewById<TextView>(R.id.tvBankCard).text =
                    ResUtils.string(R.string.topup_add_bank_card)
                findViewById<TextView>(R.id.tvBankCard).setTextColor(ResUtils.color(R.color.topup_colorEditHint))
            } else {
                findViewById<TextView>(R.id.tvBankCard).text = card.getFormatName()
                findViewById<TextView>(R.id.tvBankCard).setTextColor(ResUtils.color(R.color.topup_textColorPrimary))
            }
            // 更新转换金额
            showTransformCurrency(
                card?.withdrawal,
                findViewById<ClearEditText>(R.id.edtMoney).text.toString().toDoubleOrNull()
            )
        }
        vm.balance.observe(this) {
            // Lets the current rotation finish its cycle and then stop, which also makes isStarted
            // false for the next refresh click.
            refreshMoneyAnim.repeatCount = 0
            findViewById<TextView>(R.id.tvBalance).text = MoneyFormat.format(it)
        }
        vm.detail.observe(this){
            it?.let {
                findViewById<TextView>(R.id.tvWithdrawNum).text = getString(R.string.topup_today_can_withdraw_count,it.number.toString())
                // The hint shows the limits cut to whole numbers: min 10.5 and max 500.0 give
                // "10-500".
                findViewById<ClearEditText>(R.id.edtMoney).hint = "${it.min?.toLong()}-${it.max?.toLong()}"
                val tipsView = findViewById<TextView>(R.id.tvTips)

                val spannableText = SpannableStringBuilder().apply {
                    // Without explain text the builder stays empty, so the tips view is cleared
                    // rather than left with old text.
                    it.explain?.let {
                        val title = getString(R.string.topup_title_tips)

                        val spannable = SpannableString(title).apply {
                            setSpan(
                                ForegroundColorSpan(ResUtils.color(R.color.topup_textColorTertiary)),
                                0,
                                title.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            setSpan(
                                AbsoluteSizeSpan(
                                    SmartUtil.dp2px(12f)
                                ),
                                0,
                                title.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        // Only the title gets the color and 12dp size spans; the explanation after
                        // the blank line uses the view's own style.
                        append(spannable)
                        append("\n\n")
                        append(it)
                    }
                }
                tipsView.text = spannableText

            }

        }
        vm.withdrawFailure.observe(this) {
            var errorMessage = it.message
            // Failures without a message are ignored entirely.
            if (errorMessage == null) return@observe
            // For code 8880001 the password dialog stays open and shows the message inside it.
            if (it is ErrorCodeException && it.code == "8880001") {
                mInputPwdDialogFragment?.showError(errorMessage)
            }else if (it is ErrorCodeException && it.code == "30003"){
                mInputPwdDialogFragment?.dismiss()
                CommonDialog.newInstance(null,errorMessage,
                    negative = getString(R.string.theme_confirm))
                    .show(supportFragmentManager,"")
            }else if (it is ErrorCodeException && it.code == "30004"){
                mInputPwdDialogFragment?.dismiss()
                CommonDialog.newInstance(null,errorMessage,
                    negative = getString(R.string.theme_know))
                    .show(supportFragmentManager,"")
            }else {
                // Any other failure, including ones without an ErrorCodeException, is shown as a
                // toast.
                showToast(errorMessage)
            }
        }
        vm.withdrawSuccess.observe(this){
            if(it){
                // Reuses the refresh click handler to spin the icon and reload the balance after a
                // successful withdrawal.
                findViewById<ImageView>(R.id.ivRefresh).performClick()
                findViewById<TextView>(R.id.tvWithdrawNum).text = getString(R.string.topup_today_can_withdraw_count,vm.detail.value?.number.toString())
                // The isAdded check guards against dismissing a dialog that is not currently
                // attached.
                if(mInputPwdDialogFragment?.isAdded == true) {
                    mInputPwdDialogFragment?.dismiss()
                }
                // Closing this notice also finishes the activity, so a success always ends the
                // screen.
                CommonDialog.newInstance(null, getString(R.string.topup_withdraw_notice), negative = ResUtils.string(
                    R.string.theme_know),
                    negativeOnClick = {
                        it.dismiss()
                        finish()
                    })
                    .show(supportFragmentManager,"")
            }
        }

    }

    /**
     * Reloads cards and balance whenever the activity comes back to the foreground, such as after
     * the account security or top-up screens that this activity opens.
     */
    override fun onRestart() {
        super.onRestart()
        mViewModel.getMyCards()
        mViewModel.updateBalance()
    }

    private fun showTransformCurrency(wallet: BankCard.Withdrawal?, input: Double?) {
        // The ratio arrives as a string; a value that does not parse clears the result the same as
        // a missing card or amount.
        val ratio = wallet?.ratio?.toDoubleOrNull()
        if (wallet == null || ratio == null || input == null) {
            findViewById<TextView>(R.id.tvTransformCurrency).text = ""
        } else {
            // For example, ratio "0.2" and input 100 give the currency symbol followed by the
            // formatted 20.0.
            findViewById<TextView>(R.id.tvTransformCurrency).text =
                    wallet.currency_symbol + MoneyFormat.format(ratio * input)

        }
    }
}

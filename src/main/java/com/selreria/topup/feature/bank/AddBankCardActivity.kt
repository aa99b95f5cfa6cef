/*
 * Adds a bank card in four steps: the user enters a cardholder name and card number, picks an
 * issuing bank on another screen that returns it as JSON, fills any extra fields that bank needs,
 * then confirms with a password dialog. The view model validates the inputs and submits them. Its
 * addError and addSuccess LiveData report back here, and both use mInputPwdDialogFragment, so that
 * field must hold the dialog that is showing.
 */
package com.selreria.topup.feature.bank

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.inputfilter.MaxLengthFilter
import com.selreria.theme.ui.widgets.ClearEditText
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.topup.R
import com.selreria.topup.entity.ExtraContent
import com.selreria.topup.entity.IssuingBank
import com.selreria.topup.router.TopupRouter
import com.selreria.topup.ui.InputPwdDialogFragment
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.topup_activity_add_bank_card.*

@Route(path = "/topup/add_bank_card_activity")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class AddBankCardActivity : BaseVMActivity<AddBankCardViewModel>() {

    override fun layoutId(): Int {
        return R.layout.topup_activity_add_bank_card
    }

    override fun viewModel(): Class<AddBankCardViewModel> {
        return AddBankCardViewModel::class.java
    }

    override fun initViewModel(vm: AddBankCardViewModel) {

        UserLiveData.getInstance().observe(this, Observer {
            // When the user already has a real name, it is filled in and locked, so a card can
            // only be added under that name.
            if (it != null && !it.real_name.isNullOrEmpty()) {
                edtRealName.setText(it.real_name)
                edtRealName.isEnabled = false
            }
        })

        vm.addError.observe(this, Observer {
            it.message?.let { msg ->
                if (it is ErrorCodeException && it.code == "8880001") {
                    mInputPwdDialogFragment?.showError(msg)
                } else {
                    showToast(msg)
                }
            }
        })

        vm.addSuccess.observe(this, Observer {
            showToast(R.string.topup_add_bank_card_success)
            // Success dismisses the dialog before finishing, so it is not left attached to a
            // closing activity.
            mInputPwdDialogFragment?.dismiss()
            finish()
        })

        vm.getUserBankInfo()
    }

    internal var mCurrentIssuingBank: IssuingBank? = null

    override fun initView() {
        setCustomTitle(getString(R.string.topup_add_bank_card))

        tvIssuingBank.clickWithTrigger {
            TopupRouter.openSelectBankCard(this)
        }

        btnConfirm.clickWithTrigger {
            // Both view-model checks must pass before a password is requested; extra content is
            // checked only when the bank's extra_switch is 1.
            if (mViewModel.enableAddBankCard(edtRealName.text.toString(), edtBankCardNo.text.toString(), mCurrentIssuingBank?.id)) {
                if (mViewModel.enableAddBankCardExtra(mCurrentIssuingBank?.extra_switch == 1, mCurrentIssuingBank?.extra_content)) {
                    // A new dialog is built on each confirm and stored, so later error and success
                    // callbacks reach the one that is showing.
                    mInputPwdDialogFragment = InputPwdDialogFragment { pwd ->
                        val extraContentStr =
                                if (mCurrentIssuingBank?.extra_content?.isNotEmpty() == true) Gson().toJson(mCurrentIssuingBank?.extra_content) else ""
                        mViewModel.addBankCard(edtRealName.text.toString(), edtBankCardNo.text.toString(), mCurrentIssuingBank?.id
                                ?: "", pwd, extraContentStr)
                    }
                    mInputPwdDialogFragment?.show(supportFragmentManager, "")
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选择发卡银行后返回
        if (requestCode == 333 && resultCode == RESULT_OK) {
            // The selected bank comes back as a JSON string under the "selectbank" extra and is
            // parsed into an IssuingBank.
            val bank: IssuingBank = Gson().fromJson(data?.getStringExtra("selectbank"), IssuingBank::class.java)
            setSelectBankInfo(bank)
        }
    }

    private var mInputPwdDialogFragment: InputPwdDialogFragment? = null

    private fun setSelectBankInfo(bank: IssuingBank) {
        mCurrentIssuingBank = bank
        tvIssuingBank.setTextColor(ResUtils.color(R.color.topup_textColorPrimary))
        tvIssuingBank.text = bank.name

        // Clearing the old rows first means picking another bank replaces its extra fields instead
        // of adding to them.
        layoutInfos.removeAllViews()
        if (bank.extra_switch == 1) {
            bank.extra_content?.let {
                for (value: ExtraContent in it) {
                    val view = LayoutInflater.from(this).inflate(R.layout.topup_item_bank_card_extra_info, layoutInfos, false)
                    view.findViewById<TextView>(R.id.tvExtraTitle).text = value.show_title
                    (view.findViewById<ClearEditText>(R.id.edtExtraInfo)).apply {
                        hint = ResUtils.string(R.string.topup_please_input_xx, "")
                        filters = arrayOf(MaxLengthFilter(6).apply { setMaxLength(50) })
                        // Each keystroke writes straight into the ExtraContent item, which also
                        // belongs to mCurrentIssuingBank; no separate form state is kept.
                        afterTextChanged = {
                            value.content = it.toString()
                        }
                    }
                    layoutInfos.addView(view)
                }
            }
        }
    }
}

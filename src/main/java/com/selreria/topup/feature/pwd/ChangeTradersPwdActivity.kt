/*
 * Runs a three-step PIN flow for the withdrawal password, reusing one PIN entry field whose
 * meaning depends on the view model's step LiveData. Step 1 verifies the old PIN, step 2 keeps the
 * new PIN locally, and step 3 confirms and submits it. Each step change retitles the screen and
 * clears the field. A user without a withdrawal password starts at step 2.
 */
package com.selreria.topup.feature.pwd

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.topup.R
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.topup_activity_change_pwd.*

@Route(path = "/topup/topup_change_traders_pwd_activity")
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class ChangeTradersPwdActivity : BaseVMActivity<ChangeTradersPwdViewModel>() {

    override fun viewModel() = ChangeTradersPwdViewModel::class.java

    override fun layoutId() = R.layout.topup_activity_change_pwd

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.topup_change_withdraw_pwd))

        // Step is read when the PIN is entered, so the same input goes to whichever step is
        // current; step 2 makes no network call and only stores the PIN so step 3 can compare
        // against it.
        pinEntry.setOnPinEnteredListener {
            when (mViewModel.step.value) {
                1 -> mViewModel.checkPwd(it.toString())
                2 -> mViewModel.let { vm ->
                    vm.settingPwd = it.toString()
                    vm.step.value = 3
                }
                3 -> mViewModel.updatePwd(it.toString())
            }
        }
        pinEntry.requestFocus()
    }

    override fun initViewModel(vm: ChangeTradersPwdViewModel) {
        // Every step change resets both labels and clears pinEntry, so when the view model moves
        // back to step 1 or 2 after a failure, the user also sees an empty field.
        vm.step.observe(this) {
            when(it) {
                1 -> { //1.确认老提现密码
                    tvActionTitle.text =  ResUtils.string(R.string.topup_change_withdraw_pwd)
                    tvTips.text = ResUtils.string(R.string.topup_please_input_withdraw_pwd_verify_id)
                    pinEntry.setText(null)
                }
                2 -> { //2.输入新提现密码
                    tvActionTitle.text =  ResUtils.string(R.string.topup_setting_trader_pwd)
                    tvTips.text = ResUtils.string(R.string.topup_please_set_withdrawal_pwd_for_verification)
                    pinEntry.setText(null)
                }
                3 -> { //3.再次确认新提现密码
                    tvActionTitle.text =  ResUtils.string(R.string.topup_setting_trader_pwd)
                    tvTips.text = ResUtils.string(R.string.topup_please_fill_in_again_for_confirmation)
                    pinEntry.setText(null)
                }
            }
        }

        // This runs after the observer is registered, so moving to step 2 here updates the labels
        // at once; with a null user value the flow stays at step 1.
        UserLiveData.getInstance().value?.let {
            if(it.isNotSetWithdrawPwd()) {
                vm.step.value = 2
            }
        }
     }

}

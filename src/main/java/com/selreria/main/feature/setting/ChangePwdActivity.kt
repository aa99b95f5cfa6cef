/*
 * Password change screen. Tapping the confirm button passes the three fields to
 * ChangePwdViewModel.changePwd, which does all the checks and the request.
 */
package com.selreria.main.feature.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_activity_change_pwd.*

@Route(path = "/main/change_pwd_activity")
class ChangePwdActivity: BaseVMActivity<ChangePwdViewModel>() {

    override fun viewModel() = ChangePwdViewModel::class.java

    override fun layoutId() = R.layout.main_activity_change_pwd

    override fun initViewModel(vm: ChangePwdViewModel) { }

    override fun initView() {
        setCustomTitle(getString(R.string.main_title_change_pwd))
        btnConfirm.setBackgroundColor(ResUtils.color(R.color.main_colorLogoutBtnBg))
        btnConfirm.clickWithTrigger {
            // The fields are read when the button is tapped, so the latest typed text is checked.
            mViewModel.changePwd(edtOriginalPwd.text.toString(), edtNewPwd.text.toString(), edtConfirmPwd.text.toString())
        }
    }

}

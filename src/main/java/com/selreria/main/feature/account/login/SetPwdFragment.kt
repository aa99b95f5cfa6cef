/*
 * Shows a password entry screen whose confirm button passes the typed text to a view model shared
 * with the hosting activity.
 */
package com.selreria.main.feature.account.login

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.selreria.common.base.BaseFragment
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_fragment_set_pwd.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class SetPwdFragment : BaseFragment() {

    companion object {
        fun newInstance() = SetPwdFragment()
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_set_pwd

    // Scoped to the activity, so fragments in the same activity share one LoginViewModel instance.
    private val mViewModel: LoginViewModel by activityViewModels()

    override fun initView(view: View, savedInstanceState: Bundle?) {

        // An empty field sends an empty string to onSubmit.
        btnConfirm.clickWithTrigger(block = {
            // 设置密码
            mViewModel.onSubmit(edtPwd.text.toString())
        })
    }

}

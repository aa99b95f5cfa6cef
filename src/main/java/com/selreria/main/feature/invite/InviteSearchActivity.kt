/*
 * Lets the user look up an invited user by phone number. The keyboard opens on entry, and the IME
 * search action passes the typed text to the view model. Two LiveData observers switch the screen
 * between an error message and a result group, so only one of them is visible at a time.
 */
package com.selreria.main.feature.invite

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.MoneyFormat
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_activity_invite_search.*

@Route(path = "/main/invite_search_activity")
class InviteSearchActivity : BaseVMActivity<InviteSearchViewModel>() {
    override fun layoutId() = R.layout.main_activity_invite_search
    override fun viewModel() = InviteSearchViewModel::class.java
    override fun style() = BaseActivity.ThemeStyle.NORMAL
    override fun initView() {
        tvCancel.clickWithTrigger {
            finish()
        }
        // Only the search action is consumed by returning true. Other actions return false so that
        // default handling still runs.
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mViewModel.search(editText.text.toString())
                true
            } else {
                false
            }
        }
        showSoftInputFromWindow(editText)
    }

    // Focus is forced onto the field and the window's soft input is set to always visible, so the
    // keyboard shows without a tap.
    private fun showSoftInputFromWindow(editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    override fun initViewModel(vm: InviteSearchViewModel) {
        // A failure hides any earlier result and shows the exception message.
        vm.error.observe(this) {
            groupResult.visibility = View.GONE
            tvError.visibility = View.VISIBLE
            tvError.text = it
        }
        vm.searchResult.observe(this) {
            // A null result is ignored, so the screen stays as it was.
            it?.let {
                groupResult.visibility = View.VISIBLE
                tvError.visibility = View.GONE
                tvNickname.text = it.nickname
                tvBetSum.text = MoneyFormat.format(it.bet_total_amount)
                tvConsumeSum.text = MoneyFormat.format(it.consume_total_amount)
                // Only recharge_type 2 shows "yes". Any other value, such as 0 or 1, shows "no".
                tvTopUp.text = if (it.recharge_type == 2) getString(R.string.main_yes) else getString(R.string.main_no)
            }
        }
    }

}

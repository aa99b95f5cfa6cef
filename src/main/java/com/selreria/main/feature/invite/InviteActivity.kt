/*
 * Shows the invite page for the current user. initViewModel registers an observer on the invite
 * detail and then asks the view model to load it. Each detail that arrives fills in the profit,
 * the invite count, the HTML rules and the header image. Tapping the invite button opens a dialog
 * built from the latest detail.
 */
package com.selreria.main.feature.invite

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.method.ScrollingMovementMethod
import androidx.core.text.HtmlCompat
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.ui.dialog.InviteDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.main_activity_invite.*

@Route(path = "/main/invite_activity")
class InviteActivity : BaseVMActivity<InviteViewModel>() {

    override fun layoutId() = R.layout.main_activity_invite
    override fun viewModel() = InviteViewModel::class.java
    override fun style() = BaseActivity.ThemeStyle.IMMERSE

    override fun initView() {
        // status bar setup for the immersive layout
        StatusBarUtil.setDarkMode(this)
        // If no detail has arrived yet, the value is null and the tap does nothing.
        tvGoInvite.clickWithTrigger {
            mViewModel.inviteDetail.value?.let {
                InviteDialogFragment.newInstance(it).show(supportFragmentManager, "")
            }
        }
        setSupportActionBar(toolbar)
        title = ""
        setCustomTitle(ResUtils.string(R.string.main_invite_friend))
    }

    override fun initViewModel(vm: InviteViewModel) {
        vm.inviteDetail.observe(this) {
            tvInviteMoney.text = MoneyFormat.format(it.profit)
            tvInviteNum.text = ResUtils.string(R.string.main_x_people, it.invite_num.toString())
            // A null rule sets the text to null, which leaves the rules view empty.
            tvRules.text = it.rule?.let { rule -> HtmlCompat.fromHtml(rule, HtmlCompat.FROM_HTML_MODE_LEGACY, null, null) }
            // Lets long rule text scroll inside the fixed-size TextView.
            tvRules.movementMethod = ScrollingMovementMethod.getInstance()
            ImageLoader.loadImage(it.invite_detail_img, ivInviteHeadBg)
        }
        // Called after the observer is registered, so the loaded detail updates the views.
        vm.getInviteDetail()
    }

}

/*
 * Provides the routed screen that hosts label editing, built on AnchorPersonalityViewModel. It
 * uses the toolbar theme but hides the toolbar, because the fragment draws its own title and back
 * button.
 */
package com.selreria.main.feature.user.edit

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.main.R

@Route(path = "/main/anchor_label_activity")
class AnchorPersonalityActivity : BaseVMActivity<AnchorPersonalityViewModel>() {
    override fun style(): BaseActivity.ThemeStyle = BaseActivity.ThemeStyle.TOOLBAR
    override fun viewModel(): Class<AnchorPersonalityViewModel> = AnchorPersonalityViewModel::class.java

    override fun layoutId() = R.layout.main_activity_anchor_personality

    override fun initView() {
        getToolbar().visibility = View.GONE
    }

    override fun initViewModel(vm: AnchorPersonalityViewModel) {

    }


}

/*
 * Hosts a treasure-box screen that inflates activitys_fragment_treasure_box and binds a
 * TreasureBoxViewModel, with empty view and view-model setup hooks, so it adds nothing beyond the
 * base fragment.
 */
package com.selreria.activitys.feature.activitys.box

import android.os.Bundle
import android.view.View
import com.selreria.activitys.R
import com.selreria.common.base.BaseVMFragment

class TreasureBoxFragment : BaseVMFragment<TreasureBoxViewModel>() {
    override fun viewModel(): Class<TreasureBoxViewModel> {
        return TreasureBoxViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activitys_fragment_treasure_box
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {

    }

    override fun initViewModel(vm: TreasureBoxViewModel) {

    }
}

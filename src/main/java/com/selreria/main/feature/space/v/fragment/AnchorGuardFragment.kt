/*
 * Shows an anchor's guard users in a refreshable list. String entries are drawn as a header
 * carrying the guard-number label, LiveRoomUser entries are drawn as user rows, and
 * SpaceListItemDecoration spaces the rows.
 */
package com.selreria.main.feature.space.v.fragment

import android.os.Bundle
import android.view.View
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.main.R
import com.selreria.main.feature.space.v.SpaceListItemDecoration
import com.selreria.main.feature.space.v.viewdelegate.AnchorSpaceListHeaderViewDelegate
import com.selreria.main.feature.space.v.viewdelegate.UserItemViewDelegate
import com.selreria.main.feature.space.vm.AnchorGuardViewModel

class AnchorGuardFragment : RefreshVMFragment<AnchorGuardViewModel>() {
    override fun viewModel() = AnchorGuardViewModel::class.java

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // Delegates are matched to items by class, so an item of any other class has no
            // delegate to draw it.
            register(LiveRoomUser::class.java, UserItemViewDelegate())
            register(String::class.java, AnchorSpaceListHeaderViewDelegate(getString(R.string.main_guard_number)))
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // With ?. the decoration is skipped when recyclerView() returns null.
        recyclerView()?.addItemDecoration(SpaceListItemDecoration())
    }
}

/*
 * Shows a refreshable list of fans, where LiveRoomUser items are drawn as user rows and String
 * items as a header built from the fans-total text. The adapter picks a delegate by each item's
 * class. The list gets SpaceListItemDecoration once the base view setup has run.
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
import com.selreria.main.feature.space.vm.MyFansViewModel

class MyFansFragment : RefreshVMFragment<MyFansViewModel>() {

    override fun viewModel(): Class<MyFansViewModel> = MyFansViewModel::class.java

    override fun adapter(): MultiTypeAdapter  = MultiTypeAdapter().apply {
        register(LiveRoomUser::class.java, UserItemViewDelegate())
        // Each String item in the list goes to this header delegate, because the adapter maps
        // items to delegates by class.
        register(String::class.java, AnchorSpaceListHeaderViewDelegate(getString(R.string.main_fans_total)))
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        // This runs after super.initView so the base setup is done first; the ?. skips the
        // decoration when recyclerView() returns null.
        recyclerView()?.addItemDecoration(SpaceListItemDecoration())
    }

}

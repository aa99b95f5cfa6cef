/*
 * List screen of managed users on BaseListVMActivity. RoomManagerViewModel supplies the data, and
 * MultiTypeAdapter draws each User row with RoomManagerViewDelegate. After the base setup,
 * initView adds the title and row spacing.
 */
package com.selreria.main.feature.room.v

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.User
import com.selreria.main.R
import com.selreria.main.feature.room.viewdelegate.RoomManagerViewDelegate
import com.selreria.main.feature.room.vm.RoomManagerViewModel

class RoomManagerActivity : BaseListVMActivity<RoomManagerViewModel>() {

    override fun viewModel() = RoomManagerViewModel::class.java


    override fun adapter() = MultiTypeAdapter().apply {
        register(User::class.java, RoomManagerViewDelegate())
    }

    override fun initView() {
        super.initView()
        setCustomTitle(getString(R.string.main_home_management))
        getRecycleView().addItemDecoration(RoomManagerItemDecoration())
    }
}

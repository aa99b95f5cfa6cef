/*
 * Shows three navigation rows for room administration (managers, muted users and banned users),
 * each opening the live-room manage screen with its own ManageTypeEnums value. It uses the plain
 * BaseViewModel because it loads no data itself, so initViewModel has nothing to observe.
 */
package com.selreria.main.feature.space.v.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.android.synthetic.main.main_fragment_my_live_room.*

class MyLiveRoomFragment : BaseVMFragment<BaseViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_my_live_room
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Each row holds its own tvTitle child, so the label is looked up inside that row rather
        // than from the fragment's root view.
        navManager.findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.lib_live_manager)
        navShutUp.findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.lib_live_shut_up_user)
        navBan.findViewById<TextView>(R.id.tvTitle).text = ResUtils.string(R.string.lib_live_ban_user)

        // All three rows open the same screen; only the enum value passed tells it which list to
        // manage.
        navManager.clickWithTrigger {
            RouteNavigator.openLiveRoomManage(ManageTypeEnums.ADMIN)
        }

        navShutUp.clickWithTrigger {
            RouteNavigator.openLiveRoomManage(ManageTypeEnums.SHUT_UP)
        }

        navBan.clickWithTrigger {
            RouteNavigator.openLiveRoomManage(ManageTypeEnums.BAN)
        }
    }

    override fun viewModel(): Class<BaseViewModel> {
        return BaseViewModel::class.java
    }

    // Left empty because this fragment observes no view-model data.
    override fun initViewModel(vm: BaseViewModel) {

    }
}

/*
 * Manages one live-room user list whose kind, admins, muted users or banned users, comes from the
 * injected type. The type picks the page title and the spacing of the first row, and for admins it
 * switches off refresh and load-more. Each row can delete its user through the view model.
 */
package com.selreria.main.feature.space.view.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.main.R
import com.selreria.main.feature.space.v.viewdelegate.AdminTextHeaderViewDelegate
import com.selreria.main.feature.space.v.viewdelegate.UserItemViewDelegate
import com.selreria.main.feature.space.vm.MyLiveRoomManageViewModel
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * 直播间管理页
 * 注:管理员页面是手动刷新
 */
@Route(path = "/main/my_live_room_manage_activity")
class MyLiveRoomManageActivity : BaseListVMActivity<MyLiveRoomManageViewModel>() {
    // 由 MyLiveRoomManageActivity$$ARouter$$Autowired 从 intent 注入
    @JvmField
    var type = 0

    override fun viewModel() = MyLiveRoomManageViewModel::class.java

    override fun adapter() = MultiTypeAdapter().apply {
        // Each row's callback forwards the user's show_id and its adapter position to the view
        // model's delete.
        register(LiveRoomUser::class.java, UserItemViewDelegate(true){user,position ->
            mViewModel.delete(user.show_id, position)
        })
        register(String::class.java, AdminTextHeaderViewDelegate())
    }

    override fun initView() {
        super.initView()

        val itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // For a view being removed, getChildAdapterPosition returns
                // RecyclerView.NO_POSITION (-1), which falls to the else branch and gets the 1dp
                // bottom gap.
                val position = parent.getChildAdapterPosition(view)
                if(position == 0){
                    // For admins the first row is indented 20dp, with 15dp above and 10dp below.
                    // Other types get 5dp above and 1dp below, which differs from
                    // SpaceListItemDecoration only in its bottom gap.
                    if(type == ManageTypeEnums.ADMIN.value()){
                        outRect.left = SmartUtil.dp2px(20f)
                        outRect.top = SmartUtil.dp2px(15f)
                        outRect.bottom = SmartUtil.dp2px(10f)
                    }else{
                        outRect.top = SmartUtil.dp2px(5f)
                        outRect.bottom = SmartUtil.dp2px(1f)
                    }
                }else{
                    outRect.bottom = SmartUtil.dp2px(1f)
                }
            }

        }
        getRecycleView().addItemDecoration(itemDecoration)
        // A type outside these three values leaves the title and the refresh settings unchanged.
        when (type) {
            ManageTypeEnums.ADMIN.value() -> {
                getRefreshLayout()?.setEnableRefresh(false)
                getRefreshLayout()?.setEnableLoadMore(false)
                setCustomTitle(getString(R.string.lib_live_manager))
            }
            ManageTypeEnums.SHUT_UP.value() -> {
                setCustomTitle(getString(R.string.lib_live_shut_up_user))
            }
            ManageTypeEnums.BAN.value() -> {
                setCustomTitle(getString(R.string.lib_live_ban_user))
            }
        }
    }

    override fun initViewModel(vm: MyLiveRoomManageViewModel) {
        super.initViewModel(vm)
        // type must already hold the intent's value here, or the view model receives the default
        // 0.
        vm.init(type)
    }
}

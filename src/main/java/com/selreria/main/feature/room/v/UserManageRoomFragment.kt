/*
 * Shows a refreshable list of room users for one manage type and one anchor show id, and lets each
 * row lift that user's restriction. The secondary constructor stores both values in the arguments
 * bundle, the getters read them back, and initViewModel passes them to the view model. A button
 * click in a row goes through the adapter's delegate to the view model's delete with the user's
 * show_id and the row position, and the view model then updates the list. An item decoration adds
 * small gaps between rows.
 */
package com.selreria.main.feature.room.v

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.main.R
import com.selreria.main.feature.room.viewdelegate.UserManageListItemViewDelegate
import com.selreria.main.feature.room.vm.UserManageRoomViewModel
import com.selreria.theme.ui.widgets.NormRefreshView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_fragment_user_manage_room.*

//禁言管理和踢人管理
@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class UserManageRoomFragment() : BaseRefreshVMFragment<UserManageRoomViewModel>() {

    // Keeping the values in arguments rather than in fields lets them survive when the system
    // recreates the fragment through the no-argument constructor.
    constructor(mType: Int, showId: String) : this() {
        arguments = bundleOf("arg_manage_type" to mType, "arg_show_id" to showId)
    }

    // Each access reads the bundle again. requireArguments throws if the fragment has no
    // arguments, and the !! on showId throws if that key is missing.
    private val mType get() = requireArguments().getInt("arg_manage_type")
    private val showId get() = requireArguments().getString("arg_show_id")!!

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            // The callback receives the clicked LiveRoomUser and its position, and only forwards
            // the user's show_id and that position to the view model.
            register(UserManageListItemViewDelegate { item, i ->
                mViewModel.delete(item.show_id, i)
            })
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        recyclerView().addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the first row gets a 5dp top gap, while every row gets a 1dp bottom gap, so
                // neighbouring rows end up 1dp apart.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = SmartUtil.dp2px(5.0f)
                }
                outRect.bottom = SmartUtil.dp2px(1.0f)
            }
        })
    }

    override fun initViewModel(vm: UserManageRoomViewModel) {
        super.initViewModel(vm)
        // The view model needs both values before it loads a page or deletes a row.
        vm.init(mType,showId)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_user_manage_room
    }

    override fun viewModel(): Class<UserManageRoomViewModel> {
        return UserManageRoomViewModel::class.java
    }

    override fun recyclerView(): RecyclerView {
        return recyclerView
    }

    override fun refreshLayout(): NormRefreshView {
        return refreshLayout
    }
}

/*
 * Lists per-sport match totals in a two-column grid inside a host dialog, built on the refresh
 * fragment base, which takes its view model class from viewModel(). Pull-to-refresh and load-more
 * are off, so the list reloads only through the error view's retry. Tapping a sport maps its type
 * to a RoomGameEnum and opens the match dialog with the room info from the arguments.
 */
package com.selreria.betting.feature.live.v

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.R
import com.selreria.betting.bean.MatchesNumTotal
import com.selreria.betting.feature.live.viewdelegate.SportsItemViewDelegate
import com.selreria.betting.feature.live.vm.SportsViewModel
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.RefreshVMFragment
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.StatusView
import com.scwang.smart.refresh.layout.util.SmartUtil

/**
 * Clicking a sport opens the match dialog for that sport and closes the dialog passed in here, or,
 * once restored by the system, the dialog holding this page.
 */
class SportListFragment() : RefreshVMFragment<SportsViewModel>() {
    /**
     * Held only in memory, not in the arguments, so it is null after the system recreates this
     * fragment; the click handler then falls back to the parent fragment.
     */
    private var dialog: DialogFragment? = null

    constructor(info: LiveEnterBaseInfo, dialog: DialogFragment) : this() {
        this.dialog = dialog
        arguments = bundleOf("arg_live_room_init_info" to info)
    }

    /**
     * Throws if the fragment was created without the secondary constructor, because the arguments
     * then lack the room info.
     */
    private val info get() = requireArguments().getParcelable<LiveEnterBaseInfo>("arg_live_room_init_info")!!

    override fun adapter(): MultiTypeAdapter {
        return MultiTypeAdapter().apply {
            this.register(MatchesNumTotal::class.java, SportsItemViewDelegate {
                activity?.supportFragmentManager?.let { manager ->
                    val type = when (it.type) {
                        RoomGameEnum.FOOTBALL.value -> {
                            RoomGameEnum.FOOTBALL
                        }
                        RoomGameEnum.BASKETBALL.value -> {
                            RoomGameEnum.BASKETBALL
                        }
                        RoomGameEnum.TENNIS.value -> {
                            RoomGameEnum.TENNIS
                        }
                        RoomGameEnum.ELECTRONIC_SPORTS.value -> {
                            RoomGameEnum.ELECTRONIC_SPORTS
                        }
                        else -> {
                            RoomGameEnum.FOOTBALL
                        }
                    }
                    LiveMatchDialogFragment(info,type).show(manager, "")
                }
                (dialog ?: parentFragment as? DialogFragment)?.dismiss()
            })
        }
    }

    override fun createStatusView(context: Context): StatusView {
        return super.createStatusView(context).apply {
            // Only a status view that is itself a View gets the transparent background, letting
            // the content behind it show through.
            if (this is View) {
                this.setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        val padding = SmartUtil.dp2px(20f)
        refreshLayout()?.setEnableRefresh(false)
        refreshLayout()?.setEnableLoadMore(false)
        // The 20dp padding is applied on every side of the refresh layout rather than the list.
        refreshLayout()?.setPadding(padding, padding, padding, padding)
        recyclerView()?.apply {
            this.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    val layoutManager = parent.layoutManager
                    // With two spans, position 2 starts the second row and gets 15dp above; 2 % 2
                    // = 0 puts it in the first column, so it gets 8dp on its right. Position 1
                    // gets 8dp on its left and no top offset.
                    if (layoutManager is GridLayoutManager) {
                        val position = parent.getChildAdapterPosition(view)
                        if (position >= layoutManager.spanCount) {
                            outRect.top = SmartUtil.dp2px(15f)
                        }
                        if (position % layoutManager.spanCount == 0) {
                            outRect.right = SmartUtil.dp2px(8f)
                        } else {
                            outRect.left = SmartUtil.dp2px(8f)
                        }
                    }
                }
            })
            // Two vertical, non-reversed columns; the decoration above reads this span count.
            layoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        }
    }

    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        // Errors carrying a server code show their own message; any other exception shows the
        // generic network error text.
        if (e is ErrorCodeException) {
            mStatusView?.showError(e.message)
        } else {
            mStatusView?.showError(ResUtils.string(R.string.theme_tips_pager_network_error))
        }
        // Retry calls the view model's refresh, the only way to reload since pull-to-refresh is
        // disabled.
        mStatusView?.setRetryListener {
            mViewModel.refresh()
        }
    }

    override fun viewModel(): Class<SportsViewModel> {
        return SportsViewModel::class.java
    }
}

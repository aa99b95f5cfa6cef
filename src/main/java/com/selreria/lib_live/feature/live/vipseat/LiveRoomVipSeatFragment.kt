/*
 * Shows the VIP seats of one live room and opens a profile card when a seat is tapped. initView
 * sets up the RecyclerView with a divider line before adapter position 3, and registers the seat
 * delegate. initViewModel observes two sources: the seat list from this fragment's
 * LiveRoomVipSeatViewModel, and the seat relation info from the shared room view model. It then
 * requests the list for the live id. Tapping another user's seat calls getVipSeatInfo on the room
 * view model, and the vipSeatInfo update that follows picks the anchor card or the audience card.
 */
package com.selreria.lib_live.feature.live.vipseat

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.entitys.live.LiveVipSeat
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.v.AnchorInfoDialogFragment
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * A list restored by the system has no room view model: it opens no cards, and its dialog closes
 * it (see LiveRoomVipSeatDialog).
 */
class LiveRoomVipSeatFragment() :
    BaseVMFragment<LiveRoomVipSeatViewModel>() {
    private lateinit var mVm: LiveRoomInfoViewModel

    /**
     * Only this constructor sets mVm; after a system restore it stays uninitialized, so the tap
     * handler and the vipSeatInfo observer must not touch it then.
     */
    constructor(mVm: LiveRoomInfoViewModel) : this() {
        this.mVm = mVm
    }

    companion object {
        fun create(vm: LiveRoomInfoViewModel, liveId: String) = LiveRoomVipSeatFragment(vm).also {
            it.arguments = Bundle().apply {
                putString("arg_live_id", liveId)
            }
        }
    }

    override fun createStatusView(context: Context): StatusView {
        // Transparent so the status view does not cover the sheet's own background.
        return NormalPagerStatusView(context).apply { setBackgroundColor(Color.TRANSPARENT) }
    }

    override fun getLayoutId(): Int {
        return R.layout.lib_live_frag_live_seat
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Throws if the inflated layout has no recyclerView.
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)!!.let {
            it.setHasFixedSize(true)

            //item 分割线
            it.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    // A line is drawn only when more than three children are attached. For
                    // example, with three seats (positions 0–2) nothing is drawn; with ten seats
                    // the line sits just above position 3.
                    if (parent.childCount > targetIndex) {
                        for (currentIndex in 0 until parent.childCount) {
                            val child = parent.getChildAt(currentIndex)
                            val adapterPosition = parent.getChildAdapterPosition(parent.getChildAt(currentIndex))

                            // Stops at the first child past position 3, so once the list is
                            // scrolled beyond that row no line is drawn.
                            if (adapterPosition > targetIndex) return

                            if (adapterPosition == targetIndex) {
                                // A strip 1dp tall ending at the child's top edge, inset 20dp
                                // inside each padded side.
                                val top = child.top - dp2px(1f)
                                val startX = dp2px(20F) + parent.paddingStart
                                val bottom = child.top
                                val endX = parent.width - parent.paddingEnd - dp2px(20F)

                                val paint = Paint()
                                paint.color = ResUtils.color(R.color.lib_live_colorPartingLine)

                                c.drawRect(startX.toFloat(), top.toFloat(), endX.toFloat(), bottom.toFloat(), paint)
                                return
                            }
                        }
                    }
                }

                // The line separates the first three seats (positions 0, 1, 2) from the rest.
                val targetIndex = 3
            })

            it.adapter = mAdapter
        }

        //点击席位用户时查询其关系信息（不含自己）
        mAdapter.register(LiveVipSeat::class.java, VipSeatViewDelegate { showId ->
            if (UserLiveData.getInstance().value?.isNotSelf(showId) == true) {
                // If no user is loaded, the comparison with true is false and nothing is
                // requested.
                mVm.getVipSeatInfo(showId)
            }
        })
    }

    override fun viewModel(): Class<LiveRoomVipSeatViewModel> = LiveRoomVipSeatViewModel::class.java

    override fun initViewModel(vm: LiveRoomVipSeatViewModel) {
        //会员席用户关系，弹出主播或观众资料
        if (this::mVm.isInitialized) mVm.vipSeatInfo.observe(this as LifecycleOwner) {
            // An anchor card opens only in portrait, so an anchor tap in landscape shows nothing;
            // any other type opens the audience card in either orientation.
            if (it.to?.type == UserTypeEnum.ANCHOR.value()) {
                if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT)//竖屏弹框模式
                    AnchorInfoDialogFragment.newInstance(mVm, it, true)
                        .show(childFragmentManager, "")
            } else AudienceInfoDialogFragment.create(mVm, it).show(childFragmentManager, "")
        }

        //会员席列表
        vm.vipSeats.observe(this as LifecycleOwner) {
            // For a null or empty list, pagerEmpty gets the no-rank text and the adapter's items
            // are left unchanged.
            if (it.isNullOrEmpty()) vm.pagerEmpty.value = ResUtils.string(R.string.lib_live_not_rank)
            else {
                // The whole list is replaced and fully rebound.
                mAdapter.items = it
                mAdapter.notifyDataSetChanged()
            }
        }

        //获取会员席列表
        arguments?.getString("arg_live_id", "")?.let {
            // With arguments but no id, the empty default is still passed to getSeatListDetail;
            // only null arguments skip the request.
            vm.getSeatListDetail(it)
        }
    }

    /**
     * Created with the fragment, so it exists before initView attaches it; items start empty until
     * the first list arrives.
     */
    private val mAdapter = MultiTypeAdapter()
}

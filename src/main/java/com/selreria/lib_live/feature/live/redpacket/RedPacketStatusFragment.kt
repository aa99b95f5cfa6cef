/*
 * Shows one live room's red-packet statistics: a title line, a status line and a list of users.
 * The room id travels in the arguments and goes to RedPacketStatusViewModel.init. The fragment
 * then redraws both text lines each time details emits. The base refresh fragment reaches the list
 * and the refresh layout through recyclerView() and refreshLayout().
 */
package com.selreria.lib_live.feature.live.redpacket

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseRefreshVMFragment
import com.selreria.common.data.entitys.redpacket.RedPacketStatusDetails
import com.selreria.common.utils.MoneyFormat
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.redpacket.viewdelegate.RedPacketUserViewDelegate
import com.selreria.lib_live.feature.live.redpacket.vm.RedPacketStatusViewModel
import com.selreria.theme.ui.widgets.NormRefreshView
import com.scwang.smart.refresh.layout.util.SmartUtil.dp2px

/**
 * 红包状态
 */
class RedPacketStatusFragment() : BaseRefreshVMFragment<RedPacketStatusViewModel>() {

    /**
     * Keeping the id in arguments, not a field, lets it survive when the framework recreates the
     * fragment through the no-argument constructor.
     */
    constructor(liveRoomId: String) : this() {
        arguments = bundleOf("arg_live_room_id" to liveRoomId)
    }

    /**
     * Falls back to an empty string when no id was supplied.
     */
    private val liveRoomId: String get() = arguments?.getString("arg_live_room_id") ?: ""

    override fun adapter(): MultiTypeAdapter {
        val adapter = MultiTypeAdapter()
        // RedPacketUser is the only item type given a delegate here.
        adapter.register(RedPacketStatusDetails.RedPacketUser::class.java,RedPacketUserViewDelegate())
        return adapter
    }

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_red_packet

    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        (mStatusView as? View)?.setBackgroundColor(0x000000)
        recyclerView().addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each item gets 20dp of space on its left, right and bottom, and none on top.
                val dp2px = dp2px(20f)
                outRect.left = dp2px
                outRect.right = dp2px
                outRect.bottom = dp2px
            }
        })
    }

    override fun initViewModel(vm: RedPacketStatusViewModel) {
        super.initViewModel(vm)
        vm.init(liveRoomId)
        vm.details.observe(this){
            // The title is filled with the formatted total issue amount, the total number and a
            // type label. An amount_type of 1 gives the fixed label, 2 gives the random one, and
            // any other value leaves the label empty.
            view!!.findViewById<TextView>(R.id.tvTitle)
                .text = getString(
                R.string.lib_live_out_the_details,
                MoneyFormat.format(it.total_issue_amount),
                it.total_number.toString(),
                when(it.amount_type){
                    1-> getString(R.string.lib_live_fixed)
                    2-> getString(R.string.lib_live_random)
                    else -> ""
                }
            )

            val view = view!!.findViewById<TextView>(R.id.tvStatus)

            // Status 1 shows how many people qualified; every other status shows the received
            // amount and the people count.
            view.text = when(it.status){
                1 -> { getString(R.string.lib_live_qualified_people,it.total_people_num.toString()) }
                else ->{
                    getString(
                        R.string.lib_live_already_received_money_and_people,
                        MoneyFormat.format(it.total_receive_amount),
                        it.total_people_num)
                }
            }
            // With a null or empty list the empty view is shown. Its message says nobody has
            // qualified when status is 1, and nobody has received otherwise.
            if(it.list.isNullOrEmpty()){
                when(it.status){
                    1 ->{
                        mStatusView?.showEmpty(resources.getDrawable(R.drawable.theme_ic_no_data,null), getString(R.string.lib_live_no_one_has_yet_qualified))

                    }
                    else ->{
                        mStatusView?.showEmpty(resources.getDrawable(R.drawable.theme_ic_no_data,null), getString(R.string.lib_live_no_one_has_received))

                    }
                }

            }
        }
    }

    /**
     * Left empty, so tips passed here are not shown; the empty state is set in the details
     * observer instead.
     */
    override fun onPagerEmpty(tips: CharSequence) {
    }

    /**
     * Looked up from the fragment's view on each call, so it is usable only while that view
     * exists.
     */
    override fun recyclerView(): RecyclerView = view!!.findViewById(R.id.recyclerView)

    override fun refreshLayout(): NormRefreshView = view!!.findViewById(R.id.refreshView)

    override fun viewModel(): Class<RedPacketStatusViewModel> = RedPacketStatusViewModel::class.java
}

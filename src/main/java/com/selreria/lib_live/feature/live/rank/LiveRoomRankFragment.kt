/*
 * Shows one ranking list of a live room and, for viewers who are not the anchor, a separate row
 * with their own place in that ranking. The creation arguments give the live id and ranking type,
 * which go to the view model to load the ranking. Each rank update fills the multi-type adapter
 * and the own-rank row. Tapping another user's row asks the view model for that user's info. The
 * reply opens an anchor dialog or an audience dialog, depending on the user type.
 */
package com.selreria.lib_live.feature.live.rank

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.extensions.toDoubleOrZero
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.v.AnchorInfoDialogFragment
import com.selreria.lib_live.feature.live.room.v.AudienceInfoDialogFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.selreria.theme.ui.widgets.StatusView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_fragment_live_room_rank.*
import kotlinx.android.synthetic.main.lib_live_fragment_live_room_rank.view.*

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class LiveRoomRankFragment : BaseVMFragment<LiveRoomRankViewModel>() {

    /** 是否为主播， 是主播面板下，观众排行的展示 */
    private val isAnchor: Boolean get() = arguments?.getBoolean("arg_is_anchor") ?: false

    // Holds only RankItem rows, drawn by RankViewDelegate; its item list is swapped as a whole on
    // each rank update.
    private val mAdapter = MultiTypeAdapter()

    companion object {
        // The bundle keys written here must match the ones read by isAnchor and by the getRank
        // call at the end of initViewModel.
        fun newInstance(liveId: String, type: Int, isAnchor: Boolean): LiveRoomRankFragment {
            return LiveRoomRankFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("arg_is_anchor", isAnchor)
                    putString("arg_live_id", liveId)
                    putInt("type", type)
                }
            }
        }
    }

    // The transparent background lets the loading, empty and error states sit over whatever is
    // behind the fragment.
    override fun createStatusView(context: Context): StatusView {
        return NormalPagerStatusView(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_live_room_rank

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recyclerView.apply {
            setHasFixedSize(true)
            // Draws a 1dp separator line above the item at adapter position 3, the fourth row, so
            // the top three ranks stand apart from the rest.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                val targetIndex = 3
                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    // Needs at least four attached children; with three or fewer visible rows, no
                    // line is drawn even if position 3 exists further down.
                    if(parent.childCount <= targetIndex) {
                        return
                    }
                    val childCount = parent.childCount
                    if (childCount > 0) {
                        for (index in 0 until childCount) {
                            val childView = parent[index]
                            val childAdapterPosition = parent.getChildAdapterPosition(parent[index])
                            // Children are walked in layout order, so once a position past 3 is
                            // seen the target row is not attached and the loop can stop.
                            if(childAdapterPosition > targetIndex) {
                                return
                            }
                            if (childAdapterPosition == targetIndex) {
                                val paint = Paint().apply {
                                    color = ResUtils.color(R.color.lib_live_colorPartingLine)
                                }
                                // The line is inset 20dp plus the padding on each side; at a
                                // density of 3 and no padding, a 1080px-wide list gets a rect from
                                // x=60 to x=1020, spanning from three pixels above the child's top
                                // to its top.
                                val parentLeft = SmartUtil.dp2px(20f) + parent.paddingStart
                                val parentRight = parent.width - SmartUtil.dp2px(20f) - parent.paddingEnd
                                val childTop = childView.top.minus(SmartUtil.dp2px(1f))
                                val childBottom = childView.top
                                c.drawRect(
                                    parentLeft.toFloat(),
                                    childTop.toFloat(),
                                    parentRight.toFloat(),
                                    childBottom.toFloat(),
                                    paint
                                )
                                return
                            }
                        }
                    }
                }
            })
            adapter = mAdapter
        }
        // The click only triggers a request when a current user exists and the tapped showId is
        // not that user; a null user makes the check false, so nothing happens.
        mAdapter.register(RankItem::class.java, RankViewDelegate { showId ->
            if (UserLiveData.getInstance().value?.isNotSelf(showId) == true) {
                mViewModel.getAudienceInfo(showId)
            }
        })
    }

    override fun viewModel() = LiveRoomRankViewModel::class.java

    override fun initViewModel(vm: LiveRoomRankViewModel) {
        // The user type in the reply picks the dialog: anchors get the anchor card, everyone else
        // gets the audience card with its info menu hidden.
        vm.audienceInfo.observe(this) { relationship ->
            if (relationship.to?.type == UserTypeEnum.ANCHOR.value()) {
                // 主播信息
                if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // The anchor card is shown only in portrait orientation; in landscape the
                    // reply is dropped.
                    AnchorInfoDialogFragment.newInstance(LiveRoomInfoViewModel(), relationship)
                        .show(childFragmentManager, "")
                }
            } else {
                AudienceInfoDialogFragment.create(relationShip = relationship, hideInfoMenu = true)
                    .show(childFragmentManager, "")
            }
        }
        // Runs on every rank emission, updating the own-rank row first and then the list.
        vm.rank.observe(this) {
            if (isAnchor) {
                mineRankView.isVisible = false
            } else {
                // With no own-rank entry, the row keeps whatever visibility and content it had
                // before.
                it.mine?.let { mine ->
                    mineRankView.apply {
                        isVisible = true
                        // Sex 1 and 2 pick a gender icon at the end of the name; any other value
                        // passes 0, which clears the drawable.
                        tvName.setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            when (mine.sex) {
                                1 -> R.drawable.lib_live_ic_live_room_man
                                2 -> R.drawable.lib_live_ic_live_room_girl
                                else -> 0
                            },
                            0
                        )
                        uavAvatar.setAvatarWithFrame(mine.avatar, mine.avatar_border)
                        tvName.text = mine.nickname
                        tvMoney.text =
                            MoneyFormat.formatKM(mine.money.toDoubleOrZero())
                        ImageLoader.loadUserBadge(mine.type, mine.vip, ivLevel)
                        // Ranks 1 to 3 show a medal background with no text, 4 to 20 show the
                        // number itself, and anything else shows the out-of-list label.
                        when (val index = mine.index) {
                            1 -> {
                                tvRankingSelf.run {
                                    text = ""
                                    setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_first)
                                }
                            }
                            2 -> {
                                tvRankingSelf.run {
                                    text = ""
                                    setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_second)
                                }
                            }
                            3 -> {
                                tvRankingSelf.run {
                                    text = ""
                                    setBackgroundResource(R.drawable.lib_live_ic_live_room_ranking_thirdly)
                                }
                            }
                            in 4..20 -> {
                                tvRankingSelf.run {
                                    background = null
                                    text = index.toString()
                                }
                            }
                            else -> {
                                // Covers 0, negative values and ranks above 20; for example, index
                                // 21 shows the out-of-list text.
                                tvRankingSelf.run {
                                    background = null
                                    text = ResUtils.string(R.string.lib_live_list_of_outside)
                                }
                            }
                        }
                    }
                }
            }

            // Only a non-null empty list switches to the empty state; a null list goes to the else
            // branch, which shows an empty adapter instead.
            if (it.list!=null&& it.list!!.isEmpty()) {
                vm.pagerEmpty.value = ResUtils.string(R.string.lib_live_not_rank)
            } else {
                mAdapter.items = it.list ?: emptyList()
                mAdapter.notifyDataSetChanged()
            }

        }

        // Without arguments no ranking is ever requested; missing keys fall back to an empty live
        // id and type 0.
        arguments?.let { args ->
            vm.getRank(args.getString("arg_live_id", ""), args.getInt("type"))
        }
    }
}

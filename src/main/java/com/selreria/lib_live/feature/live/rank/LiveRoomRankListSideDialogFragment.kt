/*
 * Shows one live room's gift ranking as a side sheet with day, week and month tabs. newInstance
 * puts the live id, a tab index and the anchor flag into the arguments Bundle, and onViewCreated
 * reads them back. It builds one LiveRoomRankFragment per period inside a ViewPager2, links the
 * tab titles through TabLayoutMediator and then selects the requested tab. onStart sets the window
 * to full width and 55% of the height only in the first orientation branch; the other branch
 * leaves the size alone.
 */
package com.selreria.lib_live.feature.live.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.selreria.common.data.enums.RankDateTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment

/**
 * isAnchor is kept in the arguments Bundle; it is handed to each tab's LiveRoomRankFragment.
 */
class LiveRoomRankListSideDialogFragment : BaseSideSheetDialogFragment() {

    private val isAnchor: Boolean get() = arguments?.getBoolean("arg_is_anchor") ?: false

    companion object {
        fun newInstance(liveId: String, isAnchor: Boolean = false, highlight: Int = 0): LiveRoomRankListSideDialogFragment =
            LiveRoomRankListSideDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("arg_live_id", liveId)
                    putInt("highlight", highlight)
                    putBoolean("arg_is_anchor", isAnchor)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.lib_live_dialog_fragment_live_room_rank_list, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            OrientationHelper.runByOrientation(activity?.requestedOrientation, {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, percentHeight(0.55f))
            }, {})
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With no live id in the arguments, the method returns before any adapter is set, so the
        // inflated layout stays empty.
        val liveId = arguments?.getString("arg_live_id") ?: return
        val titles = arrayListOf(
            ResUtils.string(R.string.common_rank_day),
            ResUtils.string(R.string.common_rank_week),
            ResUtils.string(R.string.common_rank_month)
        )
        // The list order must match titles: tab position i shows titles[i] over fragments[i], so
        // reordering one list without the other puts the wrong label on a period.
        val fragments = arrayListOf(
            LiveRoomRankFragment.Companion.newInstance(liveId, RankDateTypeEnum.DAY.value(), isAnchor),
            LiveRoomRankFragment.Companion.newInstance(liveId, RankDateTypeEnum.WEEK.value(), isAnchor),
            LiveRoomRankFragment.Companion.newInstance(liveId, RankDateTypeEnum.MONTH.value(), isAnchor)
        )
        // Passing this ties the child fragments to this dialog's lifecycle; each position returns
        // the fragment instance built above.
        view.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = fragments.size
            override fun createFragment(position: Int) = fragments[position]
        }
        // attach() needs an adapter already set on the pager, so this call has to stay after the
        // adapter assignment.
        com.google.android.material.tabs.TabLayoutMediator(
            view.findViewById(R.id.tabLayout),
            view.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        ) { tab, position -> tab.text = titles[position] }.attach()
        // getInt returns 0 when the key is missing, so the day tab is the default.
        val highlight = arguments?.getInt("highlight") ?: 0
        // Values outside 0..2, such as 3 or -1, are ignored and the first tab stays selected.
        if (highlight in 0..2) {
            view.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(highlight)?.select()
        }
    }
}

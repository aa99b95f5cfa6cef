/*
 * Shows the records of one live session as five tabbed pages, each a LiveRecordListFragment built
 * with the same liveId but a different numeric type code. initView pairs titles and fragments by
 * index, feeds the fragments to a ViewPager2 adapter and names the tabs through TabLayoutMediator.
 */
package com.selreria.main.feature.space.v.activity

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.base.BaseActivity
import com.selreria.main.R
import com.selreria.main.feature.space.v.fragment.LiveRecordListFragment
import kotlinx.android.synthetic.main.main_activity_live_record_details.*

@Route(path = "/main/live_record_details_activity")
class LiveRecordDetailsActivity : BaseActivity() {
    // @JvmField exposes liveId as a plain public field; initView reads it once and passes that
    // value to every page, so a later change reaches no fragment.
    @JvmField
    var liveId = ""

    override fun layoutId() = R.layout.main_activity_live_record_details

    override fun initView() {
        setCustomTitle(getString(R.string.main_record_details))

        val titles = arrayListOf(
            getString(R.string.lib_live_gift),
            getString(R.string.lib_live_guard),
            getString(R.string.lib_live_ticket),
            getString(R.string.lib_live_reward),
            getString(R.string.lib_live_rebates)
        )
        val fragments = mutableListOf<Fragment>()
        // The first argument is a type code; this order must match the titles list, so the gift
        // title sits over code 2 and the rebates title over code 7.
        fragments.add(LiveRecordListFragment(2, liveId))
        fragments.add(LiveRecordListFragment(1, liveId))
        fragments.add(LiveRecordListFragment(3, liveId))
        fragments.add(LiveRecordListFragment(6, liveId))
        fragments.add(LiveRecordListFragment(7, liveId))
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        // Each tab takes the title at its page's position, so reordering either list alone
        // mislabels the pages.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }
}

/*
 * Shows the anchor's personal space as five swipeable pages in a ViewPager2 with a matching tab
 * strip. initView builds a list of tab titles and a parallel list of fragments, hands the
 * fragments to a FragmentStateAdapter, then lets TabLayoutMediator label each tab from the title
 * at the same index.
 */
package com.selreria.main.feature.space.v.activity

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.base.BaseActivity
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.space.v.fragment.AnchorGuardFragment
import com.selreria.main.feature.space.v.fragment.IncomeFragment
import com.selreria.main.feature.space.v.fragment.LiveRecordFragment
import com.selreria.main.feature.space.v.fragment.MyFansFragment
import com.selreria.main.feature.space.v.fragment.MyLiveRoomFragment
import kotlinx.android.synthetic.main.main_activity_anchor_space.*

@Route(path = "/main/anchor_space_activity")
class AnchorSpaceActivity : BaseActivity() {
    override fun layoutId() = R.layout.main_activity_anchor_space

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.main_anchor_space))

        // Titles are matched to pages by index only, so this list and the fragment list below must
        // keep the same length and order; position 2, for example, shows AnchorGuardFragment under
        // the guard title.
        val titles = arrayListOf(
            ResUtils.string(R.string.main_income),
            ResUtils.string(R.string.common_fans),
            ResUtils.string(R.string.main_guard),
            ResUtils.string(R.string.main_live_room),
            ResUtils.string(R.string.main_record)
        )
        val fragments = mutableListOf<Fragment>()
        fragments.add(IncomeFragment())
        fragments.add(MyFansFragment())
        fragments.add(AnchorGuardFragment())
        fragments.add(MyLiveRoomFragment())
        fragments.add(LiveRecordFragment())
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                // The page count comes from the fragment list, so every position the pager can
                // show must also exist in the titles list.
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }
        // attach() needs the pager's adapter to be set already and throws otherwise, which is why
        // it runs after the adapter assignment.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }

}

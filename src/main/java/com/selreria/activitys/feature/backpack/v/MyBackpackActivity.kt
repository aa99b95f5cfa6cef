/*
 * Shows the user's backpack as five swipeable pages under a tab strip. initView builds the tab
 * labels, gives the ViewPager2 a fragment adapter with one page per label, then links the
 * TabLayout to the pager so each tab takes its label by position. The label list sets both the
 * page count and the tab titles, so its order must match the position branches in createFragment.
 */
package com.selreria.activitys.feature.backpack.v

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.activitys.R
import com.selreria.common.base.BaseActivity
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/active/my_backpack_activity")
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class MyBackpackActivity: BaseActivity() {
    /**
     * The layout must contain views with the viewPager and tabLayout ids that initView looks up,
     * or initView fails on the missing view.
     */
    override fun layoutId(): Int {
        return R.layout.activitys_activity_my_backpack
    }

    override fun initView() {
        val title = getString(R.string.activitys_my_backpack)
        setCustomTitle(title)
        // Index i is the title of page i. Adding a label adds a page and a tab, so it also needs a
        // matching branch in createFragment.
        val tabList = listOf(
            getString(R.string.activitys_mount),
            getString(R.string.activitys_skin),
            getString(R.string.activitys_picture_frame),
            getString(R.string.activitys_gift),
            getString(R.string.activitys_other)
        )
        // ViewPager2 适配
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = tabList.size
        // The adapter must be set before the mediator below is attached, because
        // TabLayoutMediator.attach() throws when the pager has no adapter. The offscreen limit
        // equals the page count, so every page stays within range and is kept when switching tabs.
        findViewById<ViewPager2>(R.id.viewPager).adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabList.size
            override fun createFragment(position: Int): Fragment {
                // Positions 0 to 4 follow the order of tabList. The plain Fragment is returned
                // only for a position with no branch.
                return when (position) {
                    0 -> BackpackMountFragment()
                    1 -> BackpackSkinFragment()
                    2 -> BackpackPictureFrameFragment()
                    3 -> BackpackGiftFragment()
                    4 -> BackpackOtherFragment()
                    else -> Fragment()
                }
            }
        }

        // TabLayout 与 ViewPager2 联动
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.viewPager)) { tab, position ->
            tab.text = tabList[position]
        }.attach()
    }
}

/*
 * Shows the betting help center. It asks the view model for help categories. For each list
 * emitted, it builds one HelpListFragment per category and sets them as the pages of the
 * ViewPager2. It then binds the tab strip so each tab title comes from the same list. The adapter
 * and the mediator index that list the same way, so tab N always matches category N.
 */
package com.selreria.betting.feature.help.v

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.feature.help.vm.BettingHelpCenterViewModel
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.utils.ResUtils
import kotlinx.android.synthetic.main.betting_help_center_activity.*

@Route(path = "/betting/betting_help_activity")
class BettingHelpActivity : BaseVMActivity<BettingHelpCenterViewModel>() {

    override fun layoutId(): Int {
        return R.layout.betting_help_center_activity
    }

    override fun initView() {
        setCustomTitle(ResUtils.string(R.string.betting_help))
    }

    override fun initViewModel(vm: BettingHelpCenterViewModel) {
        vm.getHelpList()
        vm.mCategoryList.observe(this) {
            val fragmentList = ArrayList<Fragment>()
            // Each emission rebuilds the fragment list and adapter from scratch; an empty list
            // gives zero pages and no tabs.
            for (category in it) {
                fragmentList.add(HelpListFragment(category.id ?: ""))
            }
            // With swiping off, pages change only through tab selection.
            viewPager.isUserInputEnabled = false
            // Here this is the activity, because the observe lambda has no receiver.
            viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun createFragment(position: Int): Fragment {
                    return fragmentList[position]
                }

                override fun getItemCount(): Int {
                    return fragmentList.size
                }

            }
            TabLayoutMediator(tabLayout, viewPager) { tab, position ->
                tab.text = it[position].category_name
            }.attach()
        }
    }

    override fun viewModel() = BettingHelpCenterViewModel::class.java

}

/*
 * Builds the home screen as a ViewPager2 of tabs. The HomeSubFragment tab is always there; a
 * CompetitionFragment tab is added when the global config's support_game holds the sport value,
 * and an AwardListFragment tab when is_open_lottery_module is 1. Fragments and titles are appended
 * in step, and TabLayoutMediator titles each tab by its page position. The supplied status view
 * ignores every call.
 */
package com.selreria.main.feature.main.home

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseFragment
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.utils.ResUtils
import com.selreria.game.feature.game.award.AwardListFragment
import com.selreria.lib_live.feature.live.list.CompetitionFragment
import com.selreria.main.R
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_fragment_home.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class HomeFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_home
    }

    // The tab order is fixed as home, competition, latest prize; with a null global config neither
    // check passes, so only the home tab appears.
    override fun initView(view: View, savedInstanceState: Bundle?) {
        //fragments列表
        val fragments = mutableListOf<Fragment>()
        fragments.add(HomeSubFragment())

        //tab 试数组
        val tabTextList = arrayListOf(ResUtils.string(R.string.main_home))

        //文本没配置的则默认没有体育和开奖
        val supportGame = AppConfigHolder.globalConfig?.support_game
        if (supportGame != null && supportGame.contains(
                BettingRecordTypeEnum.SPORT.value()
            )
        ) {
            fragments.add(CompetitionFragment())
            tabTextList.add(ResUtils.string(R.string.main_competition))
        }
        // Only the exact value 1 opens the lottery tab.
        val opened =
            AppConfigHolder.globalConfig?.is_open_lottery_module == 1
        if(opened){
            fragments.add(AwardListFragment.newInstance())
            tabTextList.add(ResUtils.string(R.string.common_latest_prize))
        }

        // The pages are the instances built above, looked up by position, and the count is fixed
        // once this adapter is set.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }

        // tabTextList needs one entry per fragment, because position runs over the adapter's
        // items. For example, sport supported with lottery open gives three fragments and three
        // titles.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = tabTextList[position]
        }.attach()

        ivCs.clickWithTrigger { RouteNavigator.openCustomerService() }
        ivRank.clickWithTrigger { RouteNavigator.openRankList() }
    }

    // A status view that is not a View is never added, so this screen shows no status view.
    override fun createStatusView(context: Context): StatusView = object : StatusView {
        override fun showLoading() {}
        override fun hide() {}
        override fun showEmpty(text: CharSequence?) {}
        override fun showError(retryMsg: String?) {}
        override fun showEmpty(emptyIcon: Drawable?, text: CharSequence?) {}
        override fun showError(errorIcon: Drawable?, retryMsg: String?) {}
        override fun setRetryListener(listener: (() -> Unit)?) {}
    }

}

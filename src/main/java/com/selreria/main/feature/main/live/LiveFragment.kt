/*
 * Shows the live screen: a tab strip whose pages come from the view model's category list, a
 * floating login button for users without a session, and shortcuts to customer service and the
 * rank list. initView builds the views and initViewModel then wires the LiveData observers, so the
 * button must exist before initViewModel runs. The first tab is reserved for signed-in users:
 * selecting it while logged out opens login, and both the tabs observer and onResume move
 * logged-out users to the second tab.
 */
package com.selreria.main.feature.main.live

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.data.enums.LiveCategoryIdEnums
import com.selreria.common.livedata.UserLiveData
import com.selreria.lib_live.feature.live.list.CompetitionFragment
import com.selreria.lib_live.feature.live.list.LiveListFragment
import com.selreria.main.R
import com.selreria.main.feature.main.home.NoticeDialogFragment
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class LiveFragment : BaseVMFragment<LiveViewModel>() {

    /**
     * Created in code in initView rather than inflated. Its visibility follows whether
     * UserLiveData holds a user.
     */
    private lateinit var btnLoginOrRegister: NormalRoundedButton

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_live
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivCs).clickWithTrigger {
            RouteNavigator.openCustomerService()
        }
        requireView().findViewById<ImageView>(R.id.ivRank).clickWithTrigger {
            RouteNavigator.openRankList()
        }
        // A retry from the status view reloads the tab data through the view model.
        mStatusView?.setRetryListener { mViewModel.load() }
        context?.let {
            btnLoginOrRegister = NormalRoundedButton(it)
            btnLoginOrRegister.clickWithTrigger {
                RouteNavigator.openLogin()
            }
            btnLoginOrRegister.text = getString(R.string.main_login_or_register)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            params.bottomMargin = SmartUtil.dp2px(20f)
            // The button is only attached when the layout root is a FrameLayout, since the gravity
            // and margin are FrameLayout parameters; any other root leaves it unattached.
            if (view is FrameLayout) {
                view.addView(btnLoginOrRegister, params)
            }
        }
    }

    override fun viewModel(): Class<LiveViewModel> {
        return LiveViewModel::class.java
    }

    override fun initViewModel(vm: LiveViewModel) {
        // Set once from the current value, so the button is right before the observer first
        // delivers. A null user shows it and a present one hides it.
        btnLoginOrRegister.visibility =
            if (UserLiveData.getInstance().value == null) View.VISIBLE else View.GONE
        UserLiveData.getInstance().observe(this) {
            btnLoginOrRegister.visibility = if (it == null) View.VISIBLE else View.GONE
        }
        AppConfigHolder.isSpecialUser()
        // Each news item emitted by the view model opens a notice dialog in the child fragment
        // manager.
        vm.latestNews.observe(this) { news ->
            NoticeDialogFragment.newInstance(news) {
            }.show(childFragmentManager, "")
        }
        vm.tabs.observe(this) { tabs ->
            val titles = ArrayList<String>()
            val fragments = ArrayList<Fragment>()
            tabs.forEach {
                // The competition category gets its own fragment. Every other category, recommend
                // included, gets a list fragment built from that tab's data.
                when (it.id) {
                    LiveCategoryIdEnums.COMPETITION.value() -> {
                        fragments.add(CompetitionFragment())
                    }
                    LiveCategoryIdEnums.RECOMMEND.value() -> {
                        fragments.add(LiveListFragment.newInstance(it))
                    }
                    else -> {
                        fragments.add(LiveListFragment.newInstance(it))
                    }
                }

                // Titles are collected in the same order as the fragments, so a position picks the
                // matching page and label. A missing name becomes an empty title.
                titles.add(it.name ?: "")
            }

            val viewPager = requireView().findViewById<ViewPager2>(R.id.viewPager)
            // The limit equals the page count, so every page stays alive once created.
            viewPager.offscreenPageLimit = fragments.size

            viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = fragments.size
                override fun createFragment(position: Int): Fragment = fragments[position]
            }

            // Each tab gets a plain TextView as its custom view, styled unselected. The selection
            // listener below restyles it through tab.customView.
            TabLayoutMediator(requireView().findViewById(R.id.tabLayout), viewPager) { tab, position ->
                val tabView = TextView(activity)
                tabView.setTextAppearance(context, R.style.MainLiveTabTextUnselect)
                tabView.text = titles[position]

                tab.customView = tabView
            }.attach()

            val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
            tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val textView = tab.customView as TextView
                    textView.setTextAppearance(context, R.style.MainLiveTabTextUnselect)
                }

                override fun onTabSelected(tab: TabLayout.Tab) {
                    val uid = UserLiveData.getInstance().value
                    // Position 0 while logged out opens login instead of highlighting the tab. The
                    // selection still goes through, and onResume later moves it back to the second
                    // tab.
                    if (uid == null && tab.position == 0) {
                        RouteNavigator.openLogin()
                    }else{
                        val textView = tab.customView as TextView
                        textView.setTextAppearance(context, R.style.MainLiveTabTextSelect)
                    }

                }
            })

            // The second tab is selected by default. With fewer than two tabs, getTabAt returns
            // null and nothing is selected.
            tabLayout.getTabAt(1)?.select()
        }

        // The anchor index is only requested for special users.
        if (AppConfigHolder.isSpecialUser()) {
            vm.getAnchorIndex()
        }
    }

    override fun onResume() {
        super.onResume()
        val uid = UserLiveData.getInstance().value
        // A null user returns the selection to the second tab, so someone who came back from login
        // without signing in does not stay on the first tab.
        if (uid == null) {
            requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)?.select()
        }
    }
}

/*
 * Shows the current user's achievements as a refreshable list split into three tabs, with a header
 * for avatar, name and medal count. The base class drives list loading through the refresh layout,
 * recycler view and adapter given here. The view model supplies the list; this screen also
 * observes its switchs and rewards values and passes tab changes to it. Tapping a row opens the
 * detail screen with request code 1300. A matching OK result reloads the view model, so changes
 * made on that screen appear here.
 */
package com.selreria.activitys.feature.achieve

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.activitys.R
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseListVMActivity
import com.selreria.common.data.entitys.achieve.AchievedInfoBean
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.common.widgets.UserAvatarView
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.NormRefreshView
import com.selreria.theme.ui.widgets.NormalPagerStatusView
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@Route(path = "/active/achieve_my_achieved")
@ModuleAnnotation("b2e7888bba19beba1d6b85a4e68863c5dcdd9ece")
class MyAchievedActivity : BaseListVMActivity<MyAchievedViewModel>() {

    /**
     * Index of the chosen tab. It starts at 0, so the first (basic) tab is selected when the
     * screen opens. onTabSelected updates it before passing it to the view model.
     */
    private var mSelectedTab: Int = 0

    override fun layoutId(): Int = R.layout.activitys_activity_my_achieved

    override fun viewModel(): Class<MyAchievedViewModel> = MyAchievedViewModel::class.java

    override fun autoLoad(): Boolean = true

    override fun getRefreshLayout(): NormRefreshView = findViewById(R.id.refreshLayout)

    override fun getRecycleView(): RecyclerView = findViewById(R.id.recyclerView)

    /**
     * Each row's click sends the item's type and level to the detail screen with request code
     * 1300. onActivityResult checks for that same code.
     */
    override fun adapter(): MultiTypeAdapter = MultiTypeAdapter().apply {
        this.register(AchievedInfoBean::class.java, MyAchievedItemViewDelegate { item, index->
            RouteNavigator.openAchieveDetail(
                    this@MyAchievedActivity,
                    item.type,
                    item.level,
                    1300
            )
        })
    }

    override fun initView() {
        super.initView()

        val title = getString(R.string.activitys_achieved_title)

        setCustomTitle(title)

        initTabView()
        initreReycler()
        initUserInfo()
    }

    override fun onContent() {
        super.onContent()
        findViewById<NormalPagerStatusView>(R.id.achievedPagerStatusView)?.hide()
    }

    /**
     * Puts the empty tips in the achievement status view; onContent hides that view again when
     * content arrives.
     */
    override fun onPagerEmpty(tips: String) {
        super.onContent()
        findViewById<NormalPagerStatusView>(R.id.achievedPagerStatusView)?.showEmpty(tips)
    }

    override fun initViewModel(vm: MyAchievedViewModel) {
        super.initViewModel(vm)
        // A value of 1 hides the switch overlay. Any other value, including 0, shows the
        // reward-disabled message over it.
        vm.switchs.observe(this@MyAchievedActivity) {
            handleSwitchView(it == 1)
        }

        vm.rewards.observe(this@MyAchievedActivity) {
            handleRewardDese(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must hold: only an OK result from the detail screen started with 1300
        // reloads the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1300) {
            mViewModel.load()
        }
    }

    private fun initTabView() {
        val items = arrayListOf<String>(
            ResUtils.string(R.string.common_basic),
            ResUtils.string(R.string.common_live),
            ResUtils.string(R.string.common_game)
        )
        // Tabs are added and the initial one selected before the listener is attached, so setup
        // makes no switchTanb call. Attaching the listener first would send an extra switch to the
        // view model during setup.
        findViewById<TabLayout>(R.id.tabLayout)
            ?.let {
                items.forEach { tab ->
                    it.addTab(it.newTab().setText(tab))
                }
                findViewById<TabLayout>(R.id.tabLayout)
                    .getTabAt(mSelectedTab)?.select()
                it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab) {
                    }
                    override fun onTabUnselected(tab: TabLayout.Tab) {
                    }
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        mSelectedTab = tab.position
                        switchTanb()
                    }
                })
            }
    }

    private fun initreReycler() {
        findViewById<RecyclerView>(R.id.recyclerView)
            ?.apply {
                val decoration = VerticalDecoration().apply {
                    // One-dp divider drawn between rows in the theme's parting-line colour.
                    dividerHeight = SmartUtil.dp2px(1f)
                    color = ResUtils.color(R.color.theme_colorPartingLine)
                }
                addItemDecoration(decoration)
            }
    }

    private fun initUserInfo() {

        // Refreshes the header whenever the user data changes. A null user sets a null avatar,
        // frame and nickname.
        UserLiveData.getInstance().observe(this@MyAchievedActivity) { user ->
            findViewById<UserAvatarView>(R.id.uavAvatar)
                .setAvatarWithFrame(user?.avatar, user?.avatar_border)
            findViewById<AppCompatTextView>(R.id.tvName)
                .text = user?.nickname

        }
    }

    private fun switchTanb() {
        // Passes the tab index stored by onTabSelected to the view model's switchTanb.
        mViewModel?.run {
            switchTanb(mSelectedTab)
        }
    }

    private fun handleSwitchView(enable: Boolean) {
        findViewById<NormalPagerStatusView>(R.id.achievedSwitchView)
            ?.run {
                if (enable) {
                    hide()
                } else {
                    showEmpty(getString(R.string.common_achieved_reward_disabled))
                }
            }
    }

    private fun handleRewardDese(total: Int) {
        // A positive total such as 3 fills the medal-number string with "3". A total of zero or
        // less shows the empty-medal text instead.
        if (total > 0) {
            findViewById<AppCompatTextView>(R.id.tvReward)
                .text = getString(R.string.common_achieved_medal_number,total.toString())
        } else {
            findViewById<AppCompatTextView>(R.id.tvReward)
                .text = getString(R.string.common_achieved_medal_empty)
        }
    }
}

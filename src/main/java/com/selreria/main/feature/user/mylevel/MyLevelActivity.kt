/*
 * Shows the user's VIP level screen from data that MyLevelViewModel fetches. initView sets up the
 * VIP tier list, a scroll indicator that follows that list, and a retry hook. initViewModel
 * rebinds the whole screen each time levelInfo emits: header, progress, up to four privilege views
 * and the tier list. The user badge is driven separately by UserLiveData. The toolbar menu item
 * opens rich text built from the most recently received level.
 */
package com.selreria.main.feature.user.mylevel

import android.view.Menu
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseActivity
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.user.MyLevel
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.widgets.UserAvatarView
import com.selreria.main.R
import com.selreria.main.ui.LevelPrivilegeView
import com.jaeger.library.StatusBarUtil

class MyLevelActivity : BaseVMActivity<MyLevelViewModel>() {
    /**
     * One adapter lives for the whole activity and maps each LevelAuthority item to
     * LevelAuthorityViewDelegate; each emission replaces its items.
     */
    private val mAuthorityAdapter = MultiTypeAdapter().also {
        it.register(MyLevel.LevelAuthority::class.java, LevelAuthorityViewDelegate())
    }

    override fun layoutId(): Int = R.layout.main_activity_my_level

    override fun viewModel() = MyLevelViewModel::class.java

    override fun style() = BaseActivity.ThemeStyle.IMMERSE

    override fun initView() {
        StatusBarUtil.setDarkMode(this)
        setSupportActionBar(findViewById(R.id.toolbar))
        title = ""
        setCustomTitle(getString(R.string.main_my_level))
        // Retrying calls getMyLevel again, and its result reaches the levelInfo observer below, so
        // the screen rebinds without other wiring.
        mStatusView?.setRetryListener { mViewModel.getMyLevel() }
        findViewById<RecyclerView>(R.id.rvVipList).adapter = mAuthorityAdapter
        // Moves the indicator in step with the horizontal scroll of the VIP list
        findViewById<RecyclerView>(R.id.rvVipList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val extent = recyclerView.computeHorizontalScrollExtent()
                val range = recyclerView.computeHorizontalScrollRange()
                val offset = recyclerView.computeHorizontalScrollOffset()
                val scrollRange = range - extent
                // When the content fits within the view, scrollRange is zero, so the fraction is
                // forced to 0 instead of dividing by zero. Example: range 3000 and extent 1000
                // give scrollRange 2000, and offset 1000 gives 0.5.
                val scrollFraction = if (scrollRange > 0) offset.toFloat() / scrollRange else 0f
                // left is the free travel of the indicator inside its track, so a fraction of 1
                // places it flush with the far edge. Example: a 200px track and a 50px indicator
                // give 150, and at 0.5 it shifts 75px.
                val left = findViewById<RelativeLayout>(R.id.layoutIndicator).width - findViewById<View>(R.id.vIndicator).width
                findViewById<View>(R.id.vIndicator).translationX = left * scrollFraction
            }
        })
    }

    override fun initViewModel(vm: MyLevelViewModel) {
        // The badge updates whenever the shared user changes, independently of level data. A null
        // user passes null type and vip to the loader.
        UserLiveData.getInstance().observe(this, {user ->
            ImageLoader.loadUserBadge(user?.type, user?.vip,findViewById(R.id.ivVip))
        })
        vm.levelInfo.observe(this, { level ->
            val privilegeList = level.list ?: emptyList()
            // Only the first four privileges have views. Extra entries are ignored, and if there
            // are fewer, the remaining views keep whatever they showed before.
            privilegeList.forEachIndexed { index : Int, privilege : MyLevel.LevelPrivilege ->
                when (index) {
                    0 -> findViewById<LevelPrivilegeView>(R.id.levelPView1).showPrivilege(index, privilege.desc, privilege.name)
                    1 -> findViewById<LevelPrivilegeView>(R.id.levelPView2).showPrivilege(index, privilege.desc, privilege.name)
                    2 -> findViewById<LevelPrivilegeView>(R.id.levelPView3).showPrivilege(index, privilege.desc, privilege.name)
                    3 -> findViewById<LevelPrivilegeView>(R.id.levelPView4).showPrivilege(index, privilege.desc, privilege.name)
                    else -> {}
                }
            }
            (level.vip_list ?: emptyList()).run {
                mAuthorityAdapter.items = this
                mAuthorityAdapter.notifyDataSetChanged()
                // Snapping makes the horizontal list settle on one tier card per fling.
                PagerSnapHelper().attachToRecyclerView(findViewById<RecyclerView>(R.id.rvVipList))
                // The tier whose id equals vip_id is scrolled into view and given vip_relegation.
                // A null or blank vip_id matches no tier.
                forEachIndexed { index: Int, vip: MyLevel.LevelAuthority ->
                    if (!level.vip_id.isNullOrBlank() && vip.id == level.vip_id) {
                        findViewById<RecyclerView>(R.id.rvVipList).scrollToPosition(index)
                        vip.vipRelegation = level.vip_relegation
                    }
                }
            }
            findViewById<UserAvatarView>(R.id.uavAvatar)
                .setAvatarWithFrame(level.avatar, level.avatar_border)
            findViewById<TextView>(R.id.tvName).text = level.nickname
            // Sex 1 and 2 pick an end-side icon; any other value passes 0, which clears the
            // drawable.
            findViewById<TextView>(R.id.tvName).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, when (level.sex) {
                1 -> R.drawable.lib_live_ic_live_room_man
                2 -> R.drawable.lib_live_ic_live_room_girl
                else -> 0
            }, 0)
            // At the top level the bar is filled and the fixed text is shown. Otherwise
            // next_recharge_percent drives both the bar and the label, so 40 gives progress 40 and
            // the text "40%".
            if (level.is_highest == 1) {
                findViewById<ProgressBar>(R.id.progressBar).progress = 100
                findViewById<TextView>(R.id.tvNextLevelTips).text = ""
                findViewById<TextView>(R.id.tvLevel).text = "KING"
                findViewById<TextView>(R.id.tvProgress).text = getString(R.string.main_is_highest_level)
            } else {
                findViewById<ProgressBar>(R.id.progressBar).progress = level.next_recharge_percent
                findViewById<TextView>(R.id.tvNextLevelTips).text = getString(R.string.main_next_level_distance, level.next_recharge)
                findViewById<TextView>(R.id.tvLevel).text = level.vip_name
                findViewById<TextView>(R.id.tvProgress).text = "${level.next_recharge_percent}%"
            }
            // The listener is set again on each emission, so it reads vip_detail from the latest
            // level. Returning true consumes every item click.
            getToolbar().setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.filter -> RouteNavigator.openRichText(getString(R.string.main_level_explain), level.vip_detail)
                    else -> {}
                }
                true
            }
        })
    }

    /**
     * This menu supplies the filter item that the toolbar listener handles.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_level_explain, menu)
        return true
    }
}

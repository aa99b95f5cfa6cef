/*
 * Shows an anchor's room moderation on two tabbed pages, muted users and banned users, reached
 * through its ARouter path. The anchor user is injected into a field, and initView then builds the
 * title and one UserManageRoomFragment per type keyed by the anchor's show_id. It also sets the
 * pager adapter and attaches a TabLayoutMediator that labels each tab from titleArray.
 */
package com.selreria.main.feature.room.v

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.common.base.BaseActivity
import com.selreria.common.data.entitys.user.User
import com.selreria.common.data.enums.ManageTypeEnums
import com.selreria.main.R

@Route(path = "/main/anchor_room_manage_activity")
class AnchorRoomManageActivity : BaseActivity() {

    @Autowired(name = "arg_user")
    @JvmField
    var anchor: User? = null


    override fun initView() {
        setCustomTitle(getString(R.string.main_anchor_live_room, anchor?.nickname))
        // Titles are matched to pages by position, so this order must follow the order of
        // fragmentList.
        val titleArray = arrayListOf(
            getString(R.string.lib_live_shut_up_user),
            getString(R.string.lib_live_ban_user)
        )

        val fragmentList = ArrayList<Fragment>().apply {
            // With no anchor, an empty show id is passed instead of null.
            add(UserManageRoomFragment(ManageTypeEnums.SHUT_UP.value(), anchor?.show_id ?: ""))
            add(UserManageRoomFragment(ManageTypeEnums.BAN.value(), anchor?.show_id ?: ""))
        }

        findViewById<ViewPager2>(R.id.viewPager).adapter = RoomManageFragmentAdapter(fragmentList, this)
        // The pager's adapter must be set before attach(), since the mediator reads its page count
        // then.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.viewPager)) { tab, position ->
            tab.text = titleArray[position]
        }.attach()
    }

    override fun layoutId() = R.layout.main_activity_anchor_room_manage
}

/*
 * Pager adapter that serves ready-made fragments by position, so the page count and order follow
 * the given list.
 */
package com.selreria.main.feature.room.v

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class RoomManageFragmentAdapter(private val fragmentList: List<Fragment>, private val activity: AnchorRoomManageActivity) :
    FragmentStateAdapter(activity) {

    override fun createFragment(position: Int): Fragment = fragmentList[position]

    override fun getItemCount(): Int {
        return fragmentList.size
    }

}

/*
 * Provides the main screen, with home as the default menu and a game-center fragment as the third
 * fragment. `initActionCenter` records a launch event the first time it runs on each new date and
 * hides the action-center icon.
 */
package com.selreria.main.feature.main

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.selreria.common.data.UmengEventTracker
import com.selreria.common.utils.DateUtils
import com.selreria.common.utils.SPHelper
import com.selreria.main.R
import com.selreria.main.feature.main.gamecenter.GameCenterFragment
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.Date

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MainFragment : BaseMainFragment() {

    override fun defaultMenuId(): Int = R.id.action_home

    private val mGameCenterFragment: Fragment by lazy {
        // The fragment is created once per `MainFragment` instance on first access, and the
        // platform id is null when there are no arguments.
        GameCenterFragment.newInstance(arguments?.getString("arg_game_platform_id", ""))
    }

    override fun initActionCenter() {
        val date = DateUtils.date2String(Date())
        // The event fires only when today's date string differs from the one saved, so repeat
        // launches on the same date are not tracked again.
        if (date != SPHelper.getStringValue("lastvisitdate")) {
            SPHelper.setStringValue("lastvisitdate", date)
            UmengEventTracker.trackEventWithTypeAndDate("LaunchDayEventKey", date)
        }
        // The `!!` throws if the view has not been created yet or lacks this `ImageView`, so this
        // method needs an inflated view.
        view?.findViewById<ImageView>(R.id.ivActionCenter)!!.visibility = View.GONE
    }

    override fun thirdFragment(): Fragment = mGameCenterFragment
}

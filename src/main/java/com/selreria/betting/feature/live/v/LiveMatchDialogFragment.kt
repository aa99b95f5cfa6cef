/*
 * Shows a side sheet with two tabbed pages of match lists, rolling and today, for the live room's
 * sport type. The room info and sport type travel in the arguments bundle and are read back on
 * each use. Clicking a match in either page opens BetMatchDialog for that match and hides this
 * sheet. The "all matches" button dismisses the sheet, sends a broadcast, then opens the betting
 * main screen for the sport and the currently selected tab. In portrait, onStart gives the sheet
 * half the screen height with no dimming behind it.
 */
package com.selreria.betting.feature.live.v

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.feature.betmain.BetMatchDialog
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.RoomGameEnum
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.utils.LiveDialogUtil
import com.selreria.common.utils.ResUtils
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.BaseSideSheetDialogFragment
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class LiveMatchDialogFragment() :
    BaseSideSheetDialogFragment() {

    /**
     * Storing both values in arguments lets a sheet re-created through the no-argument constructor
     * still read them.
     */
    constructor(info: LiveEnterBaseInfo, mSportType: RoomGameEnum) : this() {
        arguments = bundleOf("arg_live_room_init_info" to info, "arg_sport_type" to mSportType)
    }

    /**
     * requireArguments throws if no bundle was set, and the !! throws if the info entry is absent.
     */
    private val info get() = requireArguments().getParcelable<LiveEnterBaseInfo>("arg_live_room_init_info")!!
    private val mSportType get() = requireArguments().getSerializable("arg_sport_type") as RoomGameEnum

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The sheet can be closed by back press or by a touch outside it.
        isCancelable = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.betting_dialog_fragment_live_match, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // A dim amount of zero leaves the live content behind the sheet fully visible.
            it.attributes.dimAmount = 0.toFloat()
            // Only portrait changes the size; landscape keeps the base class layout.
            OrientationHelper.runByOrientation(activity?.requestedOrientation,
                portrait = {
                    dialog?.window?.let { window ->
                        val displayMetrics = Resources.getSystem().displayMetrics
                        // For example, a 2400 px tall screen gives a 1200 px sheet, measured on
                        // the system display rather than this window.
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (displayMetrics.heightPixels * 0.5f).toInt())
                    }
                }, landscape = {})
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val tabTitles = arrayListOf(
            ResUtils.string(R.string.betting_mt_rolling),
            ResUtils.string(R.string.betting_mt_today)
        )
        val fragmentList = mutableListOf<Fragment>()
        // Inside apply, this is the activity's FragmentManager and it is the clicked match, whose
        // id selects the match to bet on.
        val rollingFragment = LiveMatchListFragment(mSportType, MatchTypeEnum.ROLLING.value()) {
            activity?.supportFragmentManager?.apply {
                BetMatchDialog.newInstance(this, info.anchor?.show_id.toString(), info.live?.id.toString(), MatchTypeEnum.ROLLING.value(), it.id, dialog){
                    // Runs with the FragmentManager as this, so the recharge image is shown
                    // through that manager.
                    LiveDialogUtil.showRechargeImg(this)
                }.showDialog()
                // The sheet is hidden, not dismissed, so its fragment stays attached while the bet
                // dialog is open.
                dialog?.hide()
            }
        }
        fragmentList.add(rollingFragment)
        val todayFragment = LiveMatchListFragment(mSportType, MatchTypeEnum.TODAY.value()) {
            activity?.supportFragmentManager?.apply {
                BetMatchDialog.newInstance(this, info.anchor?.show_id.toString(), info.live?.id.toString(), MatchTypeEnum.TODAY.value(), it.id, dialog){
                    LiveDialogUtil.showRechargeImg(this)
                }.showDialog()
                dialog?.hide()
            }
        }
        // List order must match tabTitles and the 0/1 cases of the all-matches button: index 0 is
        // rolling and index 1 is today.
        fragmentList.add(todayFragment)
        // A page restored by the system (tagged "f" and its position by the pager) gets the click of
        // the page built here for that position.
        (childFragmentManager.findFragmentByTag("f0") as? LiveMatchListFragment)?.onMatchItemClick = rollingFragment.onMatchItemClick
        (childFragmentManager.findFragmentByTag("f1") as? LiveMatchListFragment)?.onMatchItemClick = todayFragment.onMatchItemClick

        val pager = requireView().findViewById<ViewPager2>(R.id.viewPager)
        // The adapter returns the prebuilt instances by position, so itemCount is 2.
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragmentList[position]
            }
        }
        TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.viewPager)
        ) { tab, position ->
            tab.text = tabTitles[position]
        }.attach()

        // 返回按钮点击事件
        requireView().findViewById<ImageView>(R.id.ivBack).clickWithTrigger {
            dismiss()
        }
        // 查看所有赛事按钮点击事件
        requireView().findViewById<TextView>(R.id.tvAllMatch).clickWithTrigger {
            // The sheet is dismissed first, so nothing of it stays on screen over the sports book.
            dismiss()
            // The broadcast is sent after dismissing and before the sports book opens.
            requireActivity().sendBroadcast(Intent("com.selreria.action.pip"))
            // Sport types other than these four give an empty target.
            val sportType =
                when (mSportType) {
                    RoomGameEnum.TENNIS -> "sport_tennis"
                    RoomGameEnum.FOOTBALL -> "sport_soccer"
                    RoomGameEnum.BASKETBALL -> "sport_basketball"
                    RoomGameEnum.ELECTRONIC_SPORTS -> "sport_esports"
                    else -> ""
                }
            // The selected tab decides the match type, so the sports book opens on the list the
            // user was viewing. With two pages only 0 and 1 occur.
            when (requireView().findViewById<ViewPager2>(R.id.viewPager)
                .currentItem) {
                0 -> {
                    RouteNavigator.openBettingMain(
                        target = sportType,
                        matchType = MatchTypeEnum.ROLLING.value()
                    )
                }
                1 -> {
                    RouteNavigator.openBettingMain(
                        target = sportType,
                        matchType = MatchTypeEnum.TODAY.value()
                    )
                }
                else -> {
                    RouteNavigator.openBettingMain(
                        target = sportType,
                        matchType = ""
                    )
                }
            }
        }
    }
}

/*
 * Shows the detail screen for one match: a header with teams, logos, scores, period and a
 * sport-specific background; a tab strip over grouped odds pages; an animation web player; a live
 * video player; and a bar for gate bets. initView wires click handlers and attaches empty pager
 * and score adapters. initViewModel observes BetAllViewModel and GateSelectionManager, then reads
 * the "match_info" argument to start loading. Tab lists drive the pager and its BetAllSubFragment
 * pages. The animation and video URLs live in fields filled from the match's display list or from
 * the line-switch dialog. The keep-screen-on window flag is set in onCreate and cleared in
 * onDestroy.
 */
package com.selreria.betting.feature.betmain

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selreria.betting.R
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.net.GameMatchInfoBean
import com.selreria.betting.bean.net.GameVideoBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.dialog.SwitchLineDialog
import com.selreria.betting.enums.SportType
import com.selreria.betting.feature.betmain.itemview.ScoreItemView
import com.selreria.betting.widgets.AgentWebView
import com.selreria.betting.widgets.TxPlayerView
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseClearVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.OrderTypeEnum
import com.selreria.common.extensions.toSlashDate
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.jaeger.library.StatusBarUtil

class BetAllFragment() : BaseClearVMFragment<BetAllViewModel>() {
    /**
     * Pager pages, kept index-aligned with mTitleArray and mTagArray; all three are cleared and
     * refilled together from each non-empty tabs emission.
     */
    private val mFragmentList = mutableListOf<Fragment>()
    private val mTitleArray = arrayListOf<String?>()
    /**
     * Group tags also give each pager page its item id, through hashCode.
     */
    private val mTagArray = arrayListOf<String>()
    private var mFragmentStateAdapter: FragmentStateAdapter? = null
    private var mScoreAdapter: MultiTypeAdapter? = null
    /**
     * Channel id of the video line now selected. Once it is non-blank, setAnimAndVideoUrl stops
     * taking the video URL from match info, so a line the user picked survives later match
     * updates. It also marks the checked entry in the line-switch dialog.
     */
    private var mVideoChannelId: String? = null
    /**
     * Animation URL from a display entry of type 1; whether it is blank decides the visibility of
     * tvAnim.
     */
    private var mAnimStr = ""
    /**
     * Video URL from a display entry of type 2 or from the line picked in the dialog; whether it
     * is blank decides the visibility of tvVideo.
     */
    private var mVideoStr = ""
    /**
     * Set in initViewModel, so click handlers reach it null-safely and fall back to defaults while
     * it is null.
     */
    private var mVModel: BetAllViewModel? = null
    /**
     * Tab count the current pager adapter was built for. A new emission of the same size only
     * notifies the adapter; any other size rebuilds it.
     */
    private var mTabSize: Int = 0

    override fun viewModel() = BetAllViewModel::class.java
    override fun getLayoutId() = R.layout.betting_frag_bet_all

    /**
     * Starts in the loading state and attaches an empty pager adapter, so the pager and tabs exist
     * before any tabs arrive.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        showListViews(true)
        StatusBarUtil.setDarkMode(activity)
        initSubFragList()
        initScoreList()
        // Both players report through a boolean callback: true hides the header title bar and
        // false shows it again.
        requireView().findViewById<TxPlayerView>(R.id.txPlayer).setHideCallback {
        requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).visibility = if (it) GONE else VISIBLE
        }
        requireView().findViewById<AgentWebView>(R.id.webPlayer).setHideCallback {
        requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).visibility = if (it) GONE else VISIBLE
        }
        // Tapping the web player toggles the header title bar between shown and hidden.
        requireView().findViewById<AgentWebView>(R.id.webPlayer).clickWithTrigger {
            if (requireView().findViewById<View>(R.id.layoutHeadTitle).isVisible) {
            requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).visibility = GONE
            } else {
            requireView().findViewById<LinearLayout>(R.id.layoutHeadTitle).visibility = VISIBLE
            }
        }
        // Clears every gate selection; the selectedOdds observer then resets the counter text and
        // refreshes the game lists.
        requireView().findViewById<ImageView>(R.id.ivBetTrash).clickWithTrigger {
            GateSelectionManager.clearSelection()
        }
        // The controller is looked up once here and captured by the back-button handler.
        val navController = findNavController()
        requireView().findViewById<ImageView>(R.id.ivHeaderBack).clickWithTrigger {
            navController.popBackStack()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvRecord).clickWithTrigger {
            //我的订单
            RouteNavigator.openBettingRecord(BettingRecordTypeEnum.SPORT.value())
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvHelp).clickWithTrigger {
            //帮助中心
            RouteNavigator.openBettingHelp()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvCs).clickWithTrigger {
            //客服中心
            RouteNavigator.openCustomerService()
        }
        // The rotate animation runs on every tap. The match-detail request is skipped whenever
        // MultClickUtil.isInDelay(5000) reports true.
        requireView().findViewById<ImageView>(R.id.ivBottomRefresh).clickWithTrigger {
            requireView().findViewById<ImageView>(R.id.ivBottomRefresh).startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
            if (MultClickUtil.isInDelay(5000)) {
                return@clickWithTrigger
            }
            mVModel?.getMatchDetail()
        }

        // Placing a bet needs at least two selected odds; zero or one shows the default selection
        // toast instead. If selectedOdds has no value, the tap does nothing. The odds are passed
        // in the map's entry order, and missing view-model values fall back to an empty maintain
        // status, SOCCER and ROLLING.
        requireView().findViewById<TextView>(R.id.cusvBetting).clickWithTrigger {
            val orderInfoList = arrayListOf<GameOddBean>()
            GateSelectionManager.selectedOdds.value?.let { selectData ->
                if (selectData.size < 2) {
                    Toaster.show(R.string.betting_select_default)
                    return@clickWithTrigger
                }
                selectData.entries.forEach {
                    orderInfoList.add(it.value)
                }
                BettingDialog.create(
                    OrderTypeEnum.NORMAL.value(),
                    childFragmentManager,
                    mVModel?.mMaintainStatus?.value ?: "",
                    "",
                    "",
                    mVModel?.mSportType ?: SportType.SOCCER.getValue(),
                    mVModel?.mMatchType ?: MatchTypeEnum.ROLLING.value(),
                    orderInfoList
                ).showDialog()
            }
        }
        // Reveals the web player and plays the animation URL, but only while the fragment is
        // attached to an activity.
        requireView().findViewById<TextView>(R.id.tvAnim).clickWithTrigger {
            requireView().findViewById<AgentWebView>(R.id.webPlayer).visibility = VISIBLE
            activity?.let {
                requireView().findViewById<AgentWebView>(R.id.webPlayer).playAnimLive(it, mAnimStr)
            }
        }
        // The video player follows the fragment's own lifecycle, not the view lifecycle.
        lifecycle.addObserver(requireView().findViewById<TxPlayerView>(R.id.txPlayer))
        // Live video plays only for ROLLING matches. Any other match type shows the not-started
        // toast, even if a video URL exists.
        requireView().findViewById<TextView>(R.id.tvVideo).clickWithTrigger {
            if (mVModel?.mMatchType == MatchTypeEnum.ROLLING.value()) {
                requireView().findViewById<TxPlayerView>(R.id.txPlayer).visibility = VISIBLE
                activity?.let {
                    requireView().findViewById<TxPlayerView>(R.id.txPlayer).playVideoLive(mVideoStr)
                }
            } else {
                Toaster.show(R.string.betting_game_not_start)
            }
        }
    }

    override fun initViewModel(vm: BetAllViewModel) {
        mVModel = vm
        // An empty tab list shows the no-data state. Otherwise the three lists are rebuilt. For
        // example, three tabs followed by three tabs only notifies the existing adapter, while
        // three followed by four records 4 and builds a new adapter and TabLayoutMediator.
        vm.tabs.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                showAbnormalStatus(ResUtils.string(R.string.theme_no_data), R.drawable.theme_ic_no_data)
            } else {
                mFragmentList.clear()
                mTitleArray.clear()
                mTagArray.clear()
                for (idx in it.indices) {
                    // Every emission creates fresh sub-fragments, each sharing this view model.
                    // Because item ids come from tag hashes, FragmentStateAdapter keeps its
                    // existing fragment for any tag it already holds on the notify path.
                    mFragmentList.add(BetAllSubFragment(vm, it[idx].groupTag))
                    mTitleArray.add(it[idx].title)
                    mTagArray.add(it[idx].groupTag)
                }
                Log.d("okhttp-testnewallinfos", "mTabSize=$mTabSize,tabs=${mVModel?.tabs?.value?.size}")
                if (mTabSize == mVModel?.tabs?.value?.size) {
                    mFragmentStateAdapter?.notifyDataSetChanged()
                } else {
                    mTabSize = mVModel?.tabs?.value?.size ?: 0
                    initSubFragList()
                }
            }
        }
        // Resets tabs to an empty list; the observer above treats that as no data until real tabs
        // are posted.
        vm.tabs.value = arrayListOf()
        // Copies the league, match ids and types from the parcel into the view model. The one-off
        // fetch and autoGetMatchDetail start only when the match id is not blank.
        arguments?.run {
            // 如果有参数，则加载数据
            getParcelable<GameMatchInfoBean>("match_info")?.let {
                requireView().findViewById<TextView>(R.id.tvHeaderTitle).text = it.leagueName
                vm.run {
                    mLeagueId = it.leagueId
                    mLeagueStr = it.leagueName
                    mMatchId = it.matchId
                    mMatchType = it.matchType
                    mSportType = it.sportType
                    if (mMatchId.isNotBlank()) {
                        getMatchDetail()
                        autoGetMatchDetail()
                    }
                }
            }
        }
        // Evaluated once, after the arguments are applied: the gate-bet bar shows only for GATE
        // matches.
        requireView().findViewById<ConstraintLayout>(R.id.layoutGateBet).visibility =
            if (mVModel?.mMatchType == MatchTypeEnum.GATE.value()) {
                VISIBLE
            } else {
                GONE
            }
        // A non-blank message is toasted and then reset to blank, so it is not shown again when
        // the observer fires later. Blank values, including that reset, are ignored.
        GateSelectionManager.message.observe(viewLifecycleOwner) {
            if (it.isNotBlank()) {
                Toaster.show(it)
                GateSelectionManager.message.value = ""
            }
        }
        // Updates the count of selected gates and asks the view model to refresh every game list,
        // so the odds pages can reflect the selection.
        GateSelectionManager.selectedOdds.observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                requireView().findViewById<TextView>(R.id.tvSelectGateNum).text =
                    ResUtils.string(R.string.betting_select_default)
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectGateNum).text =
                    ResUtils.string(R.string.betting_select_gates, it.size)
            }
            vm.refreshAllGameList()
        }
        // Any non-blank error replaces the tabs and pager with the no-data image and the message.
        vm.mErrorMsg.observe(viewLifecycleOwner) {
            if (!it.isNullOrBlank())
                showAbnormalStatus(it, R.drawable.theme_ic_no_data)
        }
        // Status 2 shows the closed message and 3 the sealed message, each with the default
        // sealing icon. Any other status shows the list, hiding the tab strip for esports. The
        // rest of the header below is filled for every status.
        vm.mMatchInfos.observe(viewLifecycleOwner) {
            when (it.status) {
                2 -> showAbnormalStatus(ResUtils.string(R.string.betting_match_close))
                3 -> showAbnormalStatus(ResUtils.string(R.string.betting_match_sealing))
                else -> {
                    showListViews()
                    if (it.sport_type == SportType.ESPORTS.getValue()) {
                        requireView().findViewById<TabLayout>(R.id.tabGameGroup) .visibility =
                            GONE
                    } else {
                        requireView().findViewById<TabLayout>(R.id.tabGameGroup).visibility =
                            VISIBLE
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tvHeaderTitle).text = it.league_name
            requireView() .findViewById<TextView>(R.id.tvHeaderTime).text = it.date.toSlashDate()
            // Live matches: tennis shows the fs pair as the host and guest scores and the hs pair
            // in brackets. For example, fs 1/0 with hs 3/2 shows 1, 0 and "(3-2)". Other sports
            // show the fs pair centred as "h - a", with the period as st plus now_time for
            // basketball or now_time alone.
            if (vm.mMatchType == MatchTypeEnum.ROLLING.value()) {
                if (it.sport_type == SportType.TENNIS.getValue()) {
                    requireView().findViewById<TextView>(R.id.tvPeriod).text = it.score_detail.st
                    requireView().findViewById<TextView>(R.id.tvHostScore).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.tvGuestScore).visibility = VISIBLE
                    requireView().findViewById<TextView>(R.id.tvHostScore).text =
                        it.score_detail.fs.h
                    requireView().findViewById<TextView>(R.id.tvGuestScore).text =
                        it.score_detail.fs.a
                    requireView().findViewById<TextView>(R.id.tvCenterScore).text =
                        "(" + it.score_detail.hs.h + "-" + it.score_detail.hs.a + ")"

                } else {
                    if (it.sport_type == SportType.BASKETBALL.getValue()) {
                        requireView().findViewById<TextView>(R.id.tvPeriod).text =
                            it.score_detail.st + " " + it.now_time
                    } else {
                        requireView().findViewById<TextView>(R.id.tvPeriod).text = it.now_time
                    }
                    requireView().findViewById<TextView>(R.id.tvCenterScore).text =
                        it.score_detail.fs.h + " - " + it.score_detail.fs.a
                }
                // Soccer and basketball show the hs pair as an extra score, but only while hs.h is
                // not blank.
                if (it.sport_type == SportType.SOCCER.getValue()
                    || it.sport_type == SportType.BASKETBALL.getValue()
                ) {
                    if (it.score_detail.hs.h.isNotBlank()) {
                        requireView().findViewById<TextView>(R.id.tvCurrentScore).visibility =
                            VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCurrentScore).text =
                            it.score_detail.hs.h + "-" + it.score_detail.hs.a
                    } else {
                        requireView().findViewById<TextView>(R.id.tvCurrentScore).visibility = GONE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvCurrentScore).visibility = GONE
                }
            } else {
                // Matches that are not live hide both side scores, show the no-match text as the
                // period and put "VS" in the centre.
                requireView().findViewById<TextView>(R.id.tvHostScore).visibility = GONE
                requireView().findViewById<TextView>(R.id.tvGuestScore).visibility = GONE
                requireView().findViewById<TextView>(R.id.tvPeriod).also { tv ->
                    tv.text = getString(R.string.betting_no_match)
                }
                requireView().findViewById<TextView>(R.id.tvCenterScore).text = "VS"
            }
            // Only the first two display entries are read, in order. If both have the same type,
            // the second one's animation URL wins, and its video URL wins only if no channel was
            // set yet.
            if (it.display_list.size > 1) {
                setAnimAndVideoUrl(it.display_list[0])
                setAnimAndVideoUrl(it.display_list[1])
            } else if (it.display_list.isNotEmpty()) {
                setAnimAndVideoUrl(it.display_list[0])
            }
            // Each button shows only while its URL is non-blank, so clearing a URL hides the
            // matching entry point.
            if (mAnimStr.isNotBlank()) {
                requireView().findViewById<TextView>(R.id.tvAnim).visibility = VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvAnim).visibility = GONE
            }
            if (mVideoStr.isNotBlank()) {
                requireView().findViewById<TextView>(R.id.tvVideo).visibility = VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvVideo).visibility = GONE
            }
            // The host name goes through a formatted string resource; the guest name is shown as
            // is.
            requireView().findViewById<TextView>(R.id.tvHostName).text =
                ResUtils.string(R.string.betting_host_team, it.home_team_name,)
            requireView().findViewById<TextView>(R.id.tvGuestName).text = it.away_team_name

            // Team logos load with side-specific placeholders for soccer and basketball only;
            // every other sport hides them.
            if (it.sport_type == SportType.SOCCER.getValue()
                || it.sport_type == SportType.BASKETBALL.getValue()
            ) {
                requireView().findViewById<ImageView>(R.id.ivHostLogo).visibility = VISIBLE
                requireView().findViewById<ImageView>(R.id.ivGuestLogo).visibility = VISIBLE
                ImageLoader.loadImageWithPlaceholder(
                    it.home_team_icon,
                    requireView().findViewById<ImageView>(R.id.ivHostLogo),
                    R.drawable.betting_ic_bet_all_host
                )
                ImageLoader.loadImageWithPlaceholder(
                    it.away_team_icon,
                    requireView().findViewById<ImageView>(R.id.ivGuestLogo),
                    R.drawable.betting_ic_bet_all_guest
                )
            } else {
                requireView().findViewById<ImageView>(R.id.ivHostLogo).visibility = GONE
                requireView().findViewById<ImageView>(R.id.ivGuestLogo).visibility = GONE
            }
            // Esports, basketball and tennis get their own header art; any other sport value uses
            // the soccer background.
            when (it.sport_type) {
                SportType.ESPORTS.getValue() -> requireView().findViewById<ImageView>(R.id.allHeaderBg).setBackgroundResource(
                    R.drawable.betting_ic_bet_all_esports
                )

                SportType.BASKETBALL.getValue() -> requireView().findViewById<ImageView>(R.id.allHeaderBg).setBackgroundResource(
                    R.drawable.betting_ic_bet_all_basketball
                )

                SportType.TENNIS.getValue() -> requireView().findViewById<ImageView>(R.id.allHeaderBg).setBackgroundResource(
                    R.drawable.betting_ic_bet_all_tennis
                )

                else -> requireView().findViewById<ImageView>(R.id.allHeaderBg).setBackgroundResource(
                    R.drawable.betting_ic_bet_all_soccer
                )
            }
            // The sub-scores fill the horizontal score strip; an empty list hides the strip and
            // leaves the old adapter items in place.
            if (it.score_detail.subs.isEmpty()) {
                requireView().findViewById<RecyclerView>(R.id.rvBetScoreList).visibility = GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rvBetScoreList).visibility = VISIBLE
                mScoreAdapter?.items = it.score_detail.subs
                mScoreAdapter?.notifyDataSetChanged()
            }
        }
        // Marks the line whose channel id matches the current one as checked, changing the
        // received items in place, then opens the switch dialog. A picked line sets the label,
        // becomes the remembered channel so match updates no longer replace it, and plays its URL,
        // or an empty string when the URL is null.
        vm.mVideoLines.observe(viewLifecycleOwner) { videoRouteList ->
            videoRouteList.forEach { line ->
                if (line.channel_id == mVideoChannelId) {
                    line.isChecked = true
                }
            }
            SwitchLineDialog.newInstance(
                childFragmentManager,
                ResUtils.string(R.string.common_live_line),
                videoRouteList, object : DialogCallback<VideoLiveRoute> {
                    override fun onDialogResult(item: VideoLiveRoute?, dialog: DialogFragment) {
                        dialog.dismiss()
                        item?.let {
                            requireView().findViewById<TxPlayerView>(R.id.txPlayer)
                                .setLineText(it.name)
                            mVideoChannelId = it.channel_id
                            mVideoStr = it.url ?: ""
                            requireView().findViewById<TxPlayerView>(R.id.txPlayer).playVideoLive(mVideoStr)
                        }
                    }
                }).showDialog()
        }
        // Asks for the video lines of the current match; the reply arrives through the mVideoLines
        // observer above, which opens the dialog.
        requireView().findViewById<TxPlayerView>(R.id.txPlayer).setSwitchCallback {
            mViewModel.getVideoLines(matchId = vm.mMatchId)
        }
    }

    /**
     * The keep-screen-on flag goes on the activity window, so it covers the whole activity until
     * onDestroy clears it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

    }

    override fun onDestroy() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroy()
    }

    /**
     * Builds a new adapter over the shared lists, with item ids taken from tag hashes so pages are
     * matched by tag rather than by position. User swiping is turned off, so only the tabs move
     * the pager. Up to five pages on each side stay alive. A new TabLayoutMediator reads titles by
     * position. Called from initView with empty lists and again whenever the tab count changes.
     */
    private fun initSubFragList() {
        mFragmentStateAdapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int) = mFragmentList[position]
            override fun getItemCount() = mFragmentList.size
            override fun getItemId(position: Int) = mTagArray[position].hashCode().toLong()
            override fun containsItem(itemId: Long) = mTagArray.any { it.hashCode().toLong() == itemId }
        }
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).adapter = mFragmentStateAdapter
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.vp2GameGroup).offscreenPageLimit = 5
        TabLayoutMediator(
            requireView().findViewById<TabLayout>(R.id.tabGameGroup),
            requireView().findViewById<ViewPager2>(R.id.vp2GameGroup)
        ) { tab, position -> tab.text = mTitleArray[position] }.attach()
    }

    /**
     * Sets up the horizontal sub-score strip. Its adapter registers only String items, each shown
     * through ScoreItemView.
     */
    private fun initScoreList() {
        requireView().findViewById<RecyclerView>(R.id.rvBetScoreList).layoutManager =
            LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
        mScoreAdapter = MultiTypeAdapter().apply {
            register(String::class.java, ScoreItemView())
        }
        requireView().findViewById<RecyclerView>(R.id.rvBetScoreList).adapter = mScoreAdapter
    }

    /**
     * Error state: shows the image and message, hides the loading spinner and hides the tabs and
     * pager. The icon defaults to the match-sealing drawable.
     */
    private fun showAbnormalStatus(status: String, rid: Int = R.drawable.betting_ic_match_sealing) {
        requireView().run {
            findViewById<ImageView>(R.id.ivMatchSealing).visibility = VISIBLE
            findViewById<TextView>(R.id.tvMatchSealing).visibility = VISIBLE
            findViewById<TextView>(R.id.tvMatchSealing).text = status
            findViewById<ImageView>(R.id.ivMatchSealing).setImageResource(rid)
            findViewById<ProgressBar>(R.id.tvMatchLoading).visibility = GONE
            findViewById<TabLayout>(R.id.tabGameGroup) .visibility = GONE
            findViewById<ViewPager2>(R.id.vp2GameGroup).visibility = GONE
        }
    }

    /**
     * Both states hide the error image and text. The loading state shows only the spinner;
     * otherwise the spinner hides and the tabs and pager show.
     */
    private fun showListViews(isLoading: Boolean = false) {
        requireView().run {
            findViewById<ImageView>(R.id.ivMatchSealing).visibility = GONE
            findViewById<TextView>(R.id.tvMatchSealing).visibility = GONE
            if (isLoading) {
                findViewById<ProgressBar>(R.id.tvMatchLoading).visibility = VISIBLE
                findViewById<TabLayout>(R.id.tabGameGroup).visibility = GONE
                findViewById<ViewPager2>(R.id.vp2GameGroup) .visibility = GONE
            } else {
                findViewById<ProgressBar>(R.id.tvMatchLoading).visibility = GONE
                findViewById<TabLayout>(R.id.tabGameGroup) .visibility = VISIBLE
                findViewById<ViewPager2>(R.id.vp2GameGroup)  .visibility = VISIBLE
            }
        }
    }

    /**
     * Type 1 always overwrites the animation URL, with null becoming empty. Type 2 applies only
     * while no channel is remembered. For example, a first update with channel "a" takes its URL,
     * label and id, and a later update with channel "b" is ignored. Other types are ignored.
     */
    private fun setAnimAndVideoUrl(it: GameVideoBean) {
        when(it.type) {
            1 -> {
                mAnimStr = it.url ?: ""
            }

            2 -> {
                if (mVideoChannelId.isNullOrBlank()) {
                    mVideoStr = it.url ?: ""
                    requireView().findViewById<TxPlayerView>(R.id.txPlayer).setLineText(it.name)
                    mVideoChannelId = it.channel_id
                }
            }
        }

    }
}

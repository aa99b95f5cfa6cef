/*
 * Drives the overlay of a live-stream room: the bottom menu buttons, a game panel that opens
 * either inside the page or as a dialog, a one-minute follow prompt, a free-watch countdown and a
 * red packet fragment. Data comes from mViewModel. Its enter info and room relation feed the menus
 * and games, and two observers in initViewModel both feed handleRoomType. onGameShow and
 * onGameDismiss work as a pair. They share the tag "tag_Game_fragment", the mIsGameShow flag and
 * the layout of flGameSpace, chat, winningView and biasSpecialEnterView, so a change to one
 * usually needs the matching change in the other.
 */
package com.selreria.lib_live.feature.live.room

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.selreria.activitys.jump.JumpUtil
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.betting.feature.record.BettingRecordDialogFragment
import com.selreria.betting.feature.reverse.ReverseLiveMainDialog
import com.selreria.betting.feature.reverse.ReverseLiveMainFrag
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.data.enums.LiveGameTypeEnum
import com.selreria.common.data.enums.RelationSourceEnum
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.LiveDialogUtil
import com.selreria.common.utils.MoneyFormat
import com.selreria.game.bean.enums.NativeCodeSupportGameTypeEnum
import com.selreria.game.feature.game.bet.v.LiveBetsDialogFragment
import com.selreria.game.feature.game.bet.v.LiveBetsFragment
import com.selreria.game.reconsitution.boardgame.v.BaseBoardGameFragment
import com.selreria.game.reconsitution.v.CPWebGameFragment
import com.selreria.game.reconsitution.v.YDHongLvLiveFragment
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.gift.GiftListDialogFragment
import com.selreria.lib_live.feature.live.player.PlayerFragment
import com.selreria.lib_live.feature.live.room.v.BaseLiveRoomInfoFragment
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.lib_live.ui.ChatRecycleView
import com.selreria.redpacket.feature.LiveRedpacketFragment
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.thirdgame.WebGameFragment
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class LiveRoomInfoFragment : BaseLiveRoomInfoFragment() {

    /**
     * Set to true in updateInfo once a viewer who is not the anchor has waited 60 seconds in the
     * room. It is set whether or not they already follow. onClose reads it together with the
     * anchor role and the follow state.
     */
    private var mWatchMinuteMore = false

    /**
     * Hides the expanded bottom menu that the more-menu button opens. The cancel view in
     * initBottom also calls this.
     */
    override fun hideMoreMenuView() {
        requireView().findViewById<ConstraintLayout>(R.id.clMoreBottomMenu).visibility = View.GONE
    }

    /**
     * Runs the base setup first, then wires this page's own buttons. These are the configurable
     * custom menu, betting, gift and more-menu, each clicked through clickWithTrigger.
     */
    override fun initBottom() {
        super.initBottom()
        // The custom menu shows only when the live config's bottom_window switch equals 1. A
        // missing config, or any other value, takes the else branch and hides it.
        if (AppConfigHolder.liveConfig?.bottom_window?.switch == 1) {
            requireView().findViewById<ImageView>(R.id.ivCustomMenu).visibility = View.VISIBLE
            // The betting-record drawable is the placeholder shown while the configured icon loads
            // or if no icon is set.
            ImageLoader.loadWithPlaceholderAndRadius(
                AppConfigHolder.liveConfig?.bottom_window?.icon,
                requireView().findViewById(R.id.ivCustomMenu), R.drawable.lib_live_ic_menu_betting_record
            )
            requireView().findViewById<ImageView>(R.id.ivCustomMenu).clickWithTrigger {
                // jumpBottom gets three callbacks: open the betting record, open the reverse game,
                // and open a game with the value it passes.
                JumpUtil.jumpBottom(childFragmentManager, activity, {
                    // The record opens only while UserLiveData holds a user; with no user, the
                    // click does nothing.
                    if (UserLiveData.getInstance().value != null) {
                        val relation = mViewModel.liveRoomRelation.value
                        // Uses the room relation's source as the record type. Before any relation
                        // has loaded, it falls back to the sport type.
                        BettingRecordDialogFragment.newInstance(
                            relation?.source ?: BettingRecordTypeEnum.SPORT.value()
                        ).show(childFragmentManager, "")
                    }
                }, {
                    // Goes through onGameShow, so the reverse game gets the same panel-or-dialog
                    // choice as every other game.
                    onGameShow(LiveGameTypeEnum.REVERSE.value())
                }, {
                    openGame(it)
                })
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivCustomMenu).visibility = View.GONE
        }
        // Shown only when the global config lists at least one supported game. A null config or an
        // empty list hides it.
        requireView().findViewById<ImageView>(R.id.ivBetting).visibility =
            if (AppConfigHolder.globalConfig?.support_game?.isNotEmpty() == true) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.ivBetting).clickWithTrigger {
            // Does nothing until the enter info has loaded. The game picked in the chooser goes to
            // thirdGameScoreTrans.
            mViewModel.mLiveEnterBaseInfo?.let {
                ChooseBettingGameDialogFragment.create(it, mViewModel.liveRoomRelation.value) { bean ->
                    thirdGameScoreTrans(bean)
                }.show(childFragmentManager, "")
            }
        }
        requireView().findViewById<ImageView>(R.id.ivGiftMenu).setImageResource(R.drawable.lib_live_ic_live_room_gift_menu)
        requireView().findViewById<ImageView>(R.id.ivGiftMenu).clickWithTrigger {
            // An empty live id is passed when the enter info has not loaded yet.
            GiftListDialogFragment.newInstance(
                mViewModel.mLiveEnterBaseInfo?.live?.id ?: ""
            ).apply {
                // Uses the outer fragment's childFragmentManager explicitly, because inside apply
                // a bare this refers to the gift dialog.
                setDialogCallback {
                    LiveDialogUtil.showRechargeImg(this@LiveRoomInfoFragment.childFragmentManager)
                }
            }.show(childFragmentManager, "gift dialog fragment")
        }
        requireView().findViewById<ImageView>(R.id.ivMoreMenu).clickWithTrigger {
            // Opening the menu clears the unread dot that newSysMsg turns on in initViewModel.
            requireView().findViewById<ImageView>(R.id.ivUnreadDotOnMM).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.clMoreBottomMenu).visibility = View.VISIBLE
        }
        requireView().findViewById<View>(R.id.viewCancelMoreBottomMenu).clickWithTrigger {
            hideMoreMenuView()
        }
    }

    /**
     * Forces portrait on entry. It then routes the system back key to onClose for as long as this
     * page's view lives.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        super.initView(view, savedInstanceState)
        //默认直播间加载竖屏
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // Tied to this page's view, so a page that is gone no longer takes the back key.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // onClose decides between leaving landscape and closing the room, so pressing back in
            // landscape does not leave the room.
            onClose()
        }
    }

    /**
     * Holds the running free-watch countdown so that handleRoomType can cancel it before starting
     * a new one. At most one countdown held by this field runs at a time.
     */
    private var freeWatchCountDownJob: Job? = null
    /**
     * Two sources feed handleRoomType: the deduction_info of the extra enter info, and any
     * LiveRoomType posted to onAction. The as? cast drops every other onAction value.
     */
    override fun initViewModel(vm: LiveRoomInfoViewModel) {
        super.initViewModel(vm)
        vm.liveEnterExtraInfo.observe(this) {
            it?.deduction_info?.let {
                handleRoomType(it)
            }
        }
        vm.onAction.observe(this) {
            (it as? LiveRoomType)?.let {
                handleRoomType(it)
            }
        }
        // Only true turns the dot on; false leaves it as it is. The more-menu click is what hides
        // it again.
        vm.newSysMsg.observe(this) {
            if (it)
                requireView().findViewById<ImageView>(R.id.ivUnreadDotOnMM).visibility = View.VISIBLE
        }
    }

    /**
     * Uses view rather than requireView, so it returns null instead of throwing once the view is
     * gone. The other view getters below behave the same way.
     */
    override fun latterMenuView(): View? {
       return  view?.findViewById<View>(R.id.tvLatter)
    }

    /**
     * In portrait, the room closes through handlePipOrFinish. In any other orientation, back only
     * switches to portrait, so a second back is needed to leave.
     */
    override fun onClose() {
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (!mViewModel.isAnchor() && mViewModel.follow.value != true && mWatchMinuteMore) {
                handlePipOrFinish()
            } else {
                handlePipOrFinish()
            }
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Undoes onGameShow. It clears mIsGameShow, brings back the menu and recommend text, hides the
     * game space and removes its fragment, returns the player to full screen, and restores the
     * chat, winning and special-enter layout. All of this is in the first branch of
     * runByOrientation; the second branch is empty, so that orientation changes nothing here.
     */
    override fun onGameDismiss(gameType: String) {
        OrientationHelper.runByOrientation(activity?.requestedOrientation, {
            // launchWhenResumed holds the work until the fragment is resumed, so requireView and
            // the fragment transaction run while the view exists and the page is in front.
            lifecycle.coroutineScope.launchWhenResumed {
                mIsGameShow = false
                refreshWishMenu(false)
                activity?.supportFragmentManager?.let {
                    // The recharge image comes back after every game type except third-party
                    // games.
                    if (gameType != LiveGameTypeEnum.THIRD_GAMES.value()) {
                        LiveDialogUtil.showRechargeImg(it)
                    }
                }
                requireView().findViewById<ConstraintLayout>(R.id.layoutMenu).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvRecommend).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.flGameSpace).visibility = View.GONE
                // Looks the fragment up by the same tag that onGameShow uses in replace.
                // commitAllowingStateLoss still runs the removal after state is saved, at the cost
                // that it may be lost on restore.
                childFragmentManager.findFragmentByTag("tag_Game_fragment")?.let {
                    childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
                }
                (parentFragment as? PlayerFragment)?.showFullScreen()
                requireView().findViewById<View>(R.id.flChatRoom).apply {
                    val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Puts the chat back to 40.75% of the parent's height, with width 0 (match
                        // constraint). This undoes the full height and the pixel width that
                        // onGameShow sets.
                        this.matchConstraintPercentHeight = 0.4075f
                        this.width = 0
                    }
                    requireView().findViewById<ChatRecycleView>(R.id.rvChatRoom)
                        .run {
                            // Rebinds every chat row after the size change, but only when the list
                            // uses a LinearLayoutManager.
                            if (layoutManager is LinearLayoutManager) {
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    layoutParams = lp
                }
                requireView().findViewById<View>(R.id.winningView).apply {
                    val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Centres winningView vertically on layoutMiddle again, replacing the top
                        // pin to flGameSpace.
                        this.topToTop = R.id.layoutMiddle
                        this.bottomToBottom = R.id.layoutMiddle
                    }
                    layoutParams = lp
                }
                requireView().findViewById<View>(R.id.biasSpecialEnterView).apply {
                    val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Places the special-enter view 40dp below the top of the chat area and
                        // unpins it from the parent bottom.
                        this.setMargins(0, SmartUtil.dp2px(40f), 0, 0)
                        this.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                        this.topToTop = R.id.flChatRoom
                    }
                    layoutParams = lp
                }
            }
        }, {

        })
    }

    /**
     * In the first orientation branch, it builds a game fragment and docks it in flGameSpace,
     * shrinking the player and resizing the chat. In the other branch, it opens the game as a
     * dialog and leaves the layout alone.
     */
    override fun onGameShow(game: String, bundle: Bundle?) {
        OrientationHelper.runByOrientation(activity?.requestedOrientation, {
            lifecycle.coroutineScope.launchWhenResumed {
                // This inline branch falls back to "0" when there is no live id; the dialog branch
                // below falls back to an empty string.
                val liveId = mViewModel.mLiveEnterBaseInfo?.live?.id ?: "0"
                val show_id = mViewModel.mLiveEnterBaseInfo?.anchor?.show_id ?: ""
                // Checked in order: third-party games and reverse by exact value first. Games that
                // have native code are then split into the YD Hong Lv group, the board-game group,
                // and all other native games. Anything else becomes a CPWebGameFragment.
                val fragment = when {
                    game == LiveGameTypeEnum.THIRD_GAMES.value() -> {
                        WebGameFragment.newInstance(bundle)
                    }
                    game == LiveGameTypeEnum.REVERSE.value() -> {
                        ReverseLiveMainFrag.newInstance(show_id, liveId)

                    }
                    NativeCodeSupportGameTypeEnum.isNativeCodeSupport(game) -> {
                        // The label b lets each return@b hand its fragment back as the value of
                        // run, and so as the value of this when branch.
                        GameTypeEnum.getGameTypeValue(game).run b@{
                            if (this in listOf(
                                    GameTypeEnum.YD_HONG_LV_SAPRE.value(),
                                    GameTypeEnum.YD_HONG_LV_PARITY.value(),
                                    GameTypeEnum.YD_HONG_LV_EMERD.value(),
                                    GameTypeEnum.YD_HONG_LV_BCONE.value()
                                )
                            ) {
                                return@b YDHongLvLiveFragment.newInstance(game, liveId)
                            } else if (this in arrayOf(
                                    GameTypeEnum.SE_DIE.value(),
                                    GameTypeEnum.TOUBAO.value(),
                                    GameTypeEnum.BAI_JIA_LE.value()
                                )
                            ) {
                                return@b BaseBoardGameFragment.createFragment(
                                    game,
                                    liveId,
                                    mViewModel.liveRoomRelation,
                                    mViewModel.betInRoomData
                                )
                            }
                            return@b LiveBetsFragment.newInstance(game, liveId)
                        }
                    }
                    else -> CPWebGameFragment.newInstance(
                        game,
                        liveId,
                        mViewModel.liveRoomRelation
                    )
                } ?: return@launchWhenResumed
                // Reached only when the when produced a fragment. A null result ends the coroutine
                // before any flag or layout change.
                mIsGameShow = true
                refreshWishMenu(true)
                // Replacing under the tag that onGameDismiss removes keeps at most one game
                // fragment in flGameSpace.
                childFragmentManager.beginTransaction()
                    .replace(R.id.flGameSpace, fragment, "tag_Game_fragment")
                    .commitAllowingStateLoss()
                requireView().findViewById<ConstraintLayout>(R.id.layoutMenu).visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tvRecommend).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.flGameSpace).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.flGameSpace).apply {
                    val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Games with native code get a fixed 360dp height. Other games get height
                        // 0 with ratio 375:345, so a 375px-wide space is 345px tall.
                        if (NativeCodeSupportGameTypeEnum.isNativeCodeSupport(game)) {
                            this.height = SmartUtil.dp2px(360f)
                            dimensionRatio = null
                        } else {
                            this.height = 0
                            dimensionRatio = "375:345"
                        }
                    }
                    layoutParams = lp
                }
                (parentFragment as? PlayerFragment)?.showBySmallScreen {
                    // The callback gives a width in pixels, and the chat takes that width minus
                    // twice its start margin. For example, 360 with a 12px margin gives 336. A
                    // result of zero or less leaves the width unchanged.
                    requireView().findViewById<View>(R.id.flChatRoom).apply {
                        val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            val temp = it - this.marginStart * 2
                            if (temp > 0) {
                                this.width = temp
                            }
                        }
                        layoutParams = lp
                    }
                }
                requireView().findViewById<View>(R.id.flChatRoom).apply {
                    val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // While a game is docked, the chat fills the whole height its constraints
                        // allow.
                        this.matchConstraintPercentHeight = 1f
                    }
                    layoutParams = lp
                }
                requireView().findViewById<View>(R.id.winningView).apply {
                    val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        // Pins winningView to the top of the game space and unpins its bottom.
                        this.topToTop = R.id.flGameSpace
                        this.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    }
                    layoutParams = lp
                }
                requireView().findViewById<View>(R.id.biasSpecialEnterView).apply {
                    val lp = (layoutParams as ConstraintLayout.LayoutParams).apply {
                        this.setMargins(0, 0, 0, 0)
                        // 0 equals ConstraintLayout.LayoutParams.PARENT_ID, so this pins the
                        // view's bottom to the parent's bottom.
                        this.bottomToBottom = 0
                        this.topToTop = ConstraintLayout.LayoutParams.UNSET
                    }
                    layoutParams = lp
                }
            }
        }, {
            // Other orientation: reverse opens ReverseLiveMainDialog, and every other game opens
            // LiveBetsDialogFragment, both on the activity's fragment manager. mIsGameShow stays
            // unchanged.
            lifecycle.coroutineScope.launchWhenResumed {
                activity?.supportFragmentManager?.let {
                    val liveId = mViewModel.mLiveEnterBaseInfo?.live?.id ?: ""
                    val show_id = mViewModel.mLiveEnterBaseInfo?.anchor?.show_id ?: ""
                    if (game == LiveGameTypeEnum.REVERSE.value()) {
                        ReverseLiveMainDialog.newInstance(show_id, liveId).show(it, "")
                    } else {
                        LiveBetsDialogFragment.create(
                            game,
                            liveId,
                            mViewModel.liveRoomRelation,
                            mViewModel.betInRoomData
                        ).show(it, "")
                    }
                }
            }
        })
    }

    override fun sendMsgView(): TextView? {
        return view?.findViewById(R.id.tvSendMsg)
    }

    override fun shareMenuView(): View? {
        return view?.findViewById(R.id.tvShare)
    }

    override fun switchPlayLineMenuView(): View? {
        return view?.findViewById(R.id.tvSwitchPlayLine)
    }

    override fun unreadDotView(): View? {
        return view?.findViewById(R.id.ivUnreadDotOnMoreMenu)
    }

    /**
     * 刷新UI界面
     */
    override fun updateInfo() {
        // After the base refresh, it starts the follow prompt timer, adds the red packet fragment,
        // and may open the lottery chooser.
        super.updateInfo()
        //观看一分钟后，若未关注主播则弹出提示框
        mViewModel.mLiveEnterBaseInfo?.anchor?.apply {
            // The prompt is only for viewers: it is skipped when the anchor's show_id matches the
            // current user's.
            if (this.show_id != UserLiveData.getInstance().value?.show_id) {
                lifecycle.coroutineScope.launch {
                    // Waits 60000 ms, which is one minute. The prompt is then skipped if the user
                    // already follows, though mWatchMinuteMore is set either way.
                    delay(60000)
                    mWatchMinuteMore = true
                    if (mViewModel.follow.value == true) return@launch
                    ImageLoader.loadImageWithPlaceholder(
                        avatar, requireView().findViewById(R.id.ivPromptAvatar)
                    )
                    requireView().findViewById<AppCompatTextView>(R.id.tvPromptUserName).text =
                        nickname
                    requireView().findViewById<AppCompatTextView>(R.id.tvPromptUserName)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0, 0,
                            when (sex) {
                                1 -> R.drawable.lib_live_ic_live_room_man
                                2 -> R.drawable.lib_live_ic_live_room_girl
                                else -> 0
                            }, 0
                        )
                    requireView().findViewById<CardView>(R.id.cvPromptFollow).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.btnPromptFollow).clickWithTrigger {
                        // The card hides only when follow reports success.
                        mViewModel.follow {
                            if (it) {
                                showToast(R.string.lib_live_followed_anchor)
                                requireView().findViewById<CardView>(R.id.cvPromptFollow).visibility = View.GONE
                            }
                        }
                    }
                    // The prompt hides on its own 5 seconds after it appears, unless a successful
                    // follow has already hidden it.
                    delay(5000)
                    if (requireView().findViewById<CardView>(R.id.cvPromptFollow).visibility == View.VISIBLE)
                        requireView().findViewById<CardView>(R.id.cvPromptFollow).visibility = View.GONE
                }
            }
        }
        // Shows the container, then adds a new red packet fragment under the tag "liveroom". The
        // live id is empty if the enter info is missing.
        requireView().findViewById<FragmentContainerView>(R.id.liveRedpacket).visibility = View.VISIBLE
        val liveId = mViewModel.mLiveEnterBaseInfo?.live?.id ?: ""
        mRedpacketFrag = LiveRedpacketFragment.newInstance(
            liveId,
            requireView().findViewById<ImageView>(R.id.flRedPacketMenu)
        )
        mRedpacketFrag?.run {
            this@LiveRoomInfoFragment.childFragmentManager.beginTransaction().add(R.id.liveRedpacket, this, "liveroom")
                .commit()
        }
        //自动唤起彩票下注弹窗，弹出一次
        mPlayerActivityViewModel?.apply {
            // The shown mark is set before the enter-info check. So when the enter info is null,
            // nothing opens, but the mark is still set.
            if (!this.isNeedShowCpGameChooseDialog()) return@apply
            setIsShowedCpGameChooseDialog(true)
            mViewModel.mLiveEnterBaseInfo?.let {
                // Passes the window info's relation and the lottery source, unlike the betting
                // button, which passes liveRoomRelation.
                ChooseBettingGameDialogFragment.create(it, mViewModel.liveEnterWindowInfo.value?.relation ,RelationSourceEnum.LOTTERY.value){ bean ->
                    thirdGameScoreTrans(bean)
                }.show(childFragmentManager, "")
            }
        }
    }

    /**
     * Keeps the red packet fragment that updateInfo most recently added.
     */
    private var mRedpacketFrag: LiveRedpacketFragment? = null
    /**
     * Super-manager users return before any change, so both labels keep their layout state.
     */
    private fun handleRoomType(roomType: LiveRoomType) {
        //超管用户不显示门票和时长信息
        if (UserLiveData.getInstance().value?.type == UserTypeEnum.SUPER_MANAGER.value()) return

        // Ticket and timing rooms show a price and perhaps a countdown; every other type hides
        // both labels.
        when (roomType.type) {
            RoomTypeEnum.TICKET.value(), RoomTypeEnum.TIMING.value() -> {
                requireView().findViewById<TextView>(R.id.tvRoomType).visibility = View.VISIBLE
                if (roomType.free_watch_time > 0) {
                    requireView().findViewById<TextView>(R.id.tvFreeWatchTime).visibility = View.VISIBLE
                    // Cancels any earlier countdown so that two loops never write to the same
                    // label.
                    freeWatchCountDownJob?.cancel()
                    freeWatchCountDownJob = lifecycle.coroutineScope.launch {
                        // Decrements the LiveRoomType object itself once a second. For example, 3
                        // shows 3, 2, 1 and hides after about 3 seconds. Any later handling of
                        // that same object starts from what remains.
                        while (roomType.free_watch_time > 0) {
                            requireView().findViewById<TextView>(R.id.tvFreeWatchTime).apply {
                                text = getString(
                                    R.string.lib_live_free_watch_time,
                                    roomType.free_watch_time.toString()
                                )
                            }
                            delay(1000)
                            roomType.free_watch_time--
                        }
                        requireView().findViewById<TextView>(R.id.tvFreeWatchTime).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvFreeWatchTime).visibility = View.GONE
                }
                // Timing rooms show a per-minute price and ticket rooms a per-game price, both
                // formatted by MoneyFormat.
                requireView().findViewById<TextView>(R.id.tvRoomType).text =
                    if (roomType.type == RoomTypeEnum.TIMING.value()) getString(
                        R.string.lib_live_pay_per_min,
                        MoneyFormat.format(roomType.price)
                    )
                    else getString(
                        R.string.lib_live_pay_per_game,
                        MoneyFormat.format(roomType.price)
                    )
            }
            else -> {
                requireView().findViewById<TextView>(R.id.tvRoomType).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvFreeWatchTime).visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * Passes the listener on through setListener and stores the base info in arguments under
         * "arg_live_enter_base_info". A null base info is stored as null.
         */
        fun newInstance(
            listener: MutableLiveData<Any>,
            baseInfo: LiveEnterBaseInfo?,
        ) = LiveRoomInfoFragment().apply {
            setListener(listener)
            arguments = bundleOf(
                "arg_live_enter_base_info" to baseInfo
            )
        }
    }
}

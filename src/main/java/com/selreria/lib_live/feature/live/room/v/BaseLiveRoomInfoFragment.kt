/*
 * Builds the room overlay in two stages. initView registers a delegate for each chat message type
 * on one adapter. initViewModel reads the entry info, starts the view model and its socket
 * binding, creates the effect queues bound to the view's lifecycle, and routes each of the view
 * model's LiveData to its view or queue. Every onResume puts listener objects into
 * LiveRoomModule's static slots; these listeners turn room messages into view-model values.
 * onDestroyView empties those slots only while this page still owns them. Actions meant for the
 * player page leave through the LiveData passed to setListener.
 */
package com.selreria.lib_live.feature.live.room.v

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alberio.muf.plugin.ModuleAnnotation
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.bean.push.ChatMsgFollowOrder
import com.selreria.betting.bean.push.ChatMsgReward
import com.selreria.betting.bean.push.ChatMsgWinOrder
import com.selreria.betting.feature.live.v.ChooseBettingGameDialogFragment
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.game.GameMenuItemBean
import com.selreria.common.data.entitys.live.LiveEnterBaseInfo
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LiveListCategoryParams
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.redpacket.RedPacket
import com.selreria.common.data.entitys.toy.ToyChangeTimes
import com.selreria.common.data.entitys.toy.ToyRemoteGift
import com.selreria.common.data.entitys.user.LiveSeatNum
import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.data.entitys.ws.BaseWSData
import com.selreria.common.data.entitys.ws.BigWinWsMessage
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.ChatMsgRecevieRedPacket
import com.selreria.common.data.entitys.ws.GiftMessage
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.entitys.ws.SysBroadcastMessage
import com.selreria.common.data.entitys.ws.ThirdGameOrderMessage
import com.selreria.common.data.entitys.ws.ThirdGameWinOrder
import com.selreria.common.data.entitys.ws.WishFinishedMessage
import com.selreria.common.data.entitys.ws.WishRefreshMessage
import com.selreria.common.data.enums.ChatRoomConnectStatusEnum
import com.selreria.common.data.enums.GiftTypeEnum
import com.selreria.common.data.enums.LiveGameTypeEnum
import com.selreria.common.data.enums.LivePushTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RedPacketStatusEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.livedata.CrossModuleShowChooseBettingGameDialogLiveData
import com.selreria.common.livedata.UserLiveData
import com.selreria.game.bean.ws.GameDoOrderMsg
import com.selreria.game.ui.widget.game_results.GameResultNoticeQueue
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.anchor.ToySecondLiveData
import com.selreria.lib_live.feature.live.bean.ShareProfitBean
import com.selreria.lib_live.feature.live.card.CardAnchorDialog
import com.selreria.lib_live.feature.live.card.CardUserDialog
import com.selreria.lib_live.feature.live.message.v.MessageSideDialogFragment
import com.selreria.lib_live.feature.live.player.PlayerActivityViewModel
import com.selreria.lib_live.feature.live.player.PlayerFragment
import com.selreria.lib_live.feature.live.player.PlayerViewModel
import com.selreria.lib_live.feature.live.recommend.RecommendDialogFragment
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomFollowOrderItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomGameFollowOrderItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomGiftItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomRedPacketItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomRemoteGiftItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomRewardItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomStatusItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomTextItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomThirdGameOrderItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomThirdGameWinOrderItemView
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomWinOrderItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomWishCompleteItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.ChatRoomWishItemViewDelegate
import com.selreria.lib_live.feature.live.room.viewdelegate.SeatItemViewDelegate
import com.selreria.lib_live.feature.live.room.vm.LiveRoomInfoViewModel
import com.selreria.lib_live.feature.live.room.vm.LiveRoomModule
import com.selreria.lib_live.feature.live.share.ShareLiveDialogFragment
import com.selreria.lib_live.feature.live.vipseat.LiveRoomVipSeatDialog
import com.selreria.lib_live.feature.live.vipseat.SeatNumItemView
import com.selreria.lib_live.ui.ChatRecycleView
import com.selreria.lib_live.ui.component.barrage.BarrageManager
import com.selreria.lib_live.ui.component.enter.EnterQueue
import com.selreria.lib_live.ui.component.enter.MountQueue
import com.selreria.lib_live.ui.component.enter.SpecialEnterView
import com.selreria.lib_live.ui.component.gift.GlobalGiftQueue
import com.selreria.lib_live.ui.component.gift.GlobalMessageView
import com.selreria.lib_live.ui.component.gift.NormalGiftQueue
import com.selreria.lib_live.ui.component.gift.NormalGiftView
import com.selreria.lib_live.ui.component.gift.SurpriseGiftQueue
import com.selreria.lib_live.ui.component.winning.BigWinMessageQueue
import com.selreria.lib_live.ui.component.winning.BigWinMessageView
import com.selreria.lib_live.ui.component.winning.WinningOrderQueue
import com.selreria.lib_live.ui.component.winning.WinningView
import com.selreria.lib_live.ui.dialog.anchorwish.AnchorWishDialog
import com.selreria.lib_live.ui.widget.DurationMarqueeTextView
import com.selreria.lib_live.ui.widget.LiveMenuView
import com.selreria.lib_live.ui.widget.LiveMenuViewToyJoy
import com.selreria.lib_live.ui.widget.LiveMenuWishBanner
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.selreria.thirdgame.ThirdGameDialogFragment
import kotlinx.coroutines.launch

/**
 * 直播间信息层
 * The room overlay above the player: chat, menus, effects and the WebSocket join. Subclasses supply
 * the menu views and the game panel.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
abstract class BaseLiveRoomInfoFragment : BaseVMFragment<LiveRoomInfoViewModel>() {

    override fun getLayoutId(): Int = R.layout.lib_live_fragment_live_room_info

    override fun viewModel() = LiveRoomInfoViewModel::class.java

    /**
     * The channel to PlayerFragment: kick and close messages, room type changes, play lines and
     * anchor-left actions are posted here.
     */
    private var mListener: MutableLiveData<Any>? = null
    /**
     * Read when the send-message dialog opens and each time the wish banner's visibility is
     * computed; nothing in this class sets it.
     */
    var mIsGameShow = false
    /**
     * Scoped to the activity, so every fragment of the player activity gets the same instance.
     */
    var mPlayerActivityViewModel: PlayerActivityViewModel? = null
    /**
     * Created in initViewModel and added to flToyMenu hidden; window info with is_remote == 1
     * makes it visible.
     */
    var mMenuJoyToy: LiveMenuView? = null
    /**
     * Bound to menuCommandRedPacket in initViewModel; the command red packet's status decides
     * whether it shows.
     */
    var mMenuRedPacket: LiveMenuView? = null
    var mCommandRedPacketAnimator: ObjectAnimator? = null
    var mGameResultPresenter: GameResultNoticeQueue? = null
    /**
     * Stays null when the system service is missing or is not a Vibrator.
     */
    var mVibrator: Vibrator? = null
    /**
     * Item types are registered on this adapter in initView, and the same adapter is handed to the
     * view model in initViewModel.
     */
    private val mChatAdapter = MultiTypeAdapter()

    /**
     * Until this is called mListener is null, and each mListener?.postValue in this class does
     * nothing.
     */
    fun setListener(listener: MutableLiveData<Any>) {
        mListener = listener
    }

    /**
     * Each menu view may be null; initBottom then attaches no click to it.
     */
    abstract fun latterMenuView(): View?
    abstract fun sendMsgView(): TextView?
    abstract fun shareMenuView(): View?
    abstract fun switchPlayLineMenuView(): View?
    abstract fun unreadDotView(): View?

    open fun hideMoreMenuView() {}

    /**
     * Does nothing by default; openGame, thirdGameScoreTrans and the "open" fragment result all
     * call it.
     */
    open fun onGameShow(game: String, bundle: Bundle? = null) {}

    /**
     * Does nothing by default; the "close" fragment result calls it with the game type taken from
     * the bundle.
     */
    open fun onGameDismiss(gameType: String) {}

    /**
     * The back key: leaves the room through the floating window when it is enabled.
     */
    open fun onClose() {
        handlePipOrFinish()
    }

    /**
     * Only sends an implicit broadcast with this action; the fragment itself takes no further
     * step.
     */
    fun handlePipOrFinish() {
        AppContext.context.sendBroadcast(Intent("com.selreria.action.pip_or_finish"))
    }

    /**
     * Opens the game with no bundle.
     */
    fun openGame(key: String) {
        onGameShow(key)
    }

    /**
     * Logs in to the game's platform with this room's live id; a game that opens in the room comes
     * back as the result of the entry's score-transfer dialog.
     */
    fun thirdGameScoreTrans(bean: GameMenuItemBean) {
        val entry = ThirdGameDialogFragment.newInstance(true, bean)
        // requireArguments throws if newInstance gave the dialog no arguments; the live id is null
        // while the entry info is missing.
        entry.requireArguments().putString("arg_game_live_id", mViewModel.mLiveEnterBaseInfo?.live?.id)
        // Waits until the dialog is created, so its childFragmentManager is ready to take a result
        // listener.
        entry.lifecycle.coroutineScope.launchWhenCreated {
            // The result is registered on the dialog's own child manager, not this fragment's;
            // because this fragment is the lifecycle owner, the listener goes away when this
            // fragment is destroyed.
            entry.childFragmentManager.setFragmentResultListener("request_key_listener_live_game_open", this@BaseLiveRoomInfoFragment) { _, bundle ->
                onGameShow(LiveGameTypeEnum.THIRD_GAMES.value(), bundle)
            }
        }
        entry.show(childFragmentManager, "ThirdGameDialogFragment")
    }

    /**
     * Opens top-up without an activity, unlike the insufficient-balance dialog.
     */
    fun goOneShop() {
        RouteNavigator.openTopup()
    }

    fun refreshWishMenu(gameShow: Boolean) {
        // Has no effect once the view is gone, because view is null then.
        view?.findViewById<View>(R.id.layoutMenu)?.visibility = if (gameShow) View.GONE else View.VISIBLE
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Ties the activity-scoped view model to this page before any other setup.
        mPlayerActivityViewModel = ViewModelProvider(requireActivity()).get(PlayerActivityViewModel::class.java)
        mVibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        // The position is ignored; the audience info it loads reaches showUserCard through the
        // audienceInfo observer.
        val onUserClick: (String, Int) -> Unit = { showId, _ -> mViewModel.getAudienceInfo(showId) }
        // ChatMessage has two delegates, and for each item the linker asks ChatItemTypeSelector
        // which one to use.
        mChatAdapter.register(ChatMessage::class).to(
            ChatRoomItemViewDelegate(onUserClick),
            ChatRoomTextItemViewDelegate(onUserClick)
        ).withKotlinClassLinker { index, item -> ChatItemTypeSelector.selectDelegate(index, item) }
        // Tapping the connection-status row reconnects, but only while the fragment is attached
        // and so has a context.
        mChatAdapter.register(ChatRoomConnectStatusEnum::class.java, ChatRoomStatusItemViewDelegate(onItemClick = { _, _ ->
            context?.let { mViewModel.onClickReconnect(it) }
        }))
        mChatAdapter.register(GiftMessage.GiftContent::class.java, ChatRoomGiftItemViewDelegate(onUserClick))
        mChatAdapter.register(ChatMsgWinOrder::class.java, ChatRoomWinOrderItemViewDelegate())
        // Follow-order rows take an empty click handler, so tapping them does nothing.
        mChatAdapter.register(ChatMsgFollowOrder.FollowOrderContent::class.java, ChatRoomFollowOrderItemViewDelegate { })
        // A blank game becomes "" before the lookup, and GameInfoCallback receives both the order
        // and this page.
        mChatAdapter.register(GameDoOrderMsg.GameFollowContent::class.java, ChatRoomGameFollowOrderItemViewDelegate { order ->
            mViewModel.getGameInfo(order.game ?: "", GameInfoCallback(order, this))
        })
        mChatAdapter.register(ChatMsgReward.RewardContent::class.java, ChatRoomRewardItemViewDelegate())
        mChatAdapter.register(ChatMsgRecevieRedPacket::class.java, ChatRoomRedPacketItemViewDelegate())
        mChatAdapter.register(ToyRemoteGift::class.java, ChatRoomRemoteGiftItemViewDelegate())
        mChatAdapter.register(ThirdGameOrderMessage.Content::class.java, ChatRoomThirdGameOrderItemViewDelegate())
        mChatAdapter.register(ThirdGameWinOrder.Content::class.java, ChatRoomThirdGameWinOrderItemView())
        mChatAdapter.register(WishFinishedMessage.Content::class.java, ChatRoomWishCompleteItemViewDelegate())
        mChatAdapter.register(WishRefreshMessage.Content::class.java, ChatRoomWishItemViewDelegate())
        // Chat runs top to bottom in one column; the mChatItems observer keeps it scrolled to the
        // newest entry.
        view.findViewById<ChatRecycleView>(R.id.rvChatRoom).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mChatAdapter
        }
    }

    override fun initViewModel(vm: LiveRoomInfoViewModel) {
        // Null when the entry was opened without "arg_live_enter_base_info"; the view model is
        // started with that null.
        val baseInfo = arguments?.getParcelable<LiveEnterBaseInfo>("arg_live_enter_base_info")
        // The adapter is bound first, then the view model is started, then the socket service is
        // bound, in that order.
        vm.bindAdapter(mChatAdapter)
        vm.init(false, baseInfo)
        vm.bindWsService(this, requireContext())
        val root = requireView()
        // Each queue is bound to viewLifecycleOwner, so it lives exactly as long as this view.
        val normalGift = NormalGiftQueue(root.findViewById<NormalGiftView>(R.id.normalGiftView).bindLifecycle(viewLifecycleOwner), viewLifecycleOwner)
        val surpriseGift = SurpriseGiftQueue(root.findViewById(R.id.surpriseGiftView), viewLifecycleOwner)
        val globalGift = GlobalGiftQueue(root.findViewById<GlobalMessageView>(R.id.globalMessageView).bindLifecycle(viewLifecycleOwner), viewLifecycleOwner) { openRoom(it) }
        val bigWin = BigWinMessageQueue(root.findViewById<BigWinMessageView>(R.id.bigWinMessageView).bindLifecycle(viewLifecycleOwner), viewLifecycleOwner) { openRoom(it) }
        val winning = WinningOrderQueue(root.findViewById<WinningView>(R.id.winningView).bindLifecycle(viewLifecycleOwner), viewLifecycleOwner)
        val enter = EnterQueue(root.findViewById<SpecialEnterView>(R.id.biasSpecialEnterView).withLifecycleOwner(viewLifecycleOwner), viewLifecycleOwner)
        val mount = MountQueue(root.findViewById(R.id.mountView), viewLifecycleOwner)
        val barrage = BarrageManager(requireContext(), root.findViewById<ViewGroup>(R.id.flBarrage), viewLifecycleOwner)
        vm.mChatItems.observe(viewLifecycleOwner) {
            // Scrolls to the last index of the new list, for example to 9 when the list holds 10
            // items.
            root.findViewById<ChatRecycleView>(R.id.rvChatRoom).scrollToPosition(it.size - 1)
        }
        // postValue delivers on the main thread later; if several actions are posted before it
        // runs, the player page only receives the last one.
        vm.onAction.observe(viewLifecycleOwner) { mListener?.postValue(it) }
        // A game picked in the room's games sheet opens in the room; a panel's close removes it.
        for (key in listOf("request_key_listener_live_game_open", "request_key_listener_live_game_close")) {
            // Both keys share one handler. The game comes from "arg_game_type"; if that is missing
            // and the bundle has "arg_third_game_show_type", it is THIRD_GAMES; otherwise it is
            // "". For example, an "open" result carrying only the third-game key calls
            // onGameShow(THIRD_GAMES, bundle).
            childFragmentManager.setFragmentResultListener(key, viewLifecycleOwner) { requestKey, bundle ->
                val game = bundle.getString("arg_game_type")
                    ?: if (bundle.containsKey("arg_third_game_show_type")) LiveGameTypeEnum.THIRD_GAMES.value() else ""
                if (requestKey.endsWith("open")) onGameShow(game, bundle) else onGameDismiss(game)
            }
        }
        // A panel's "switch game" reopens the games sheet of this room.
        CrossModuleShowChooseBettingGameDialogLiveData.getInstance().observe(viewLifecycleOwner) {
            // A request is ignored unless it is true and this page is resumed, so a page in the
            // background opens no sheet.
            if (it != true || !isResumed) return@observe
            // Resetting the value to false stops LiveData, which keeps its last value, from
            // replaying the same request to a later observer.
            CrossModuleShowChooseBettingGameDialogLiveData.getInstance().value = false
            // The sheet only opens once the entry info is known; a game picked there goes through
            // thirdGameScoreTrans.
            vm.mLiveEnterBaseInfo?.let { info ->
                ChooseBettingGameDialogFragment.create(info, vm.liveRoomRelation.value) { bean -> thirdGameScoreTrans(bean) }
                    .show(childFragmentManager, "")
            }
        }
        vm.gift.observe(viewLifecycleOwner) {
            // Every gift is played as a normal gift; a luxury gift that carries a gift object also
            // plays as a surprise.
            normalGift.enqueue(it)
            if (it.gift?.type == GiftTypeEnum.LUXURY.value()) it.gift?.let { g -> surpriseGift.enqueue(g) }
        }
        // Global gifts can come from other rooms; tapping one opens that room through openRoom.
        vm.globalMsg.observe(viewLifecycleOwner) { globalGift.enqueue(it) }
        // A system broadcast runs across the room for its duration (seconds), then hides.
        val broadcast = root.findViewById<DurationMarqueeTextView>(R.id.tvSysBroadcast)
        val hideBroadcast = Runnable { broadcast.visibility = View.GONE }
        vm.sysBroadcastMsg.observe(viewLifecycleOwner) {
            // Duration is in seconds; 8 gives 8000 ms for both the scroll and the hide.
            val millis = it.getDuration() * 1000
            broadcast.text = it.content
            broadcast.visibility = View.VISIBLE
            // The marquee is reset before the new scroll starts, so a broadcast arriving
            // mid-scroll starts again from the beginning.
            broadcast.reset()
            broadcast.startScroll(millis.toInt(), 0L, viewLifecycleOwner)
            // The earlier pending hide is removed first; otherwise a 10 s broadcast at t=0
            // followed by a 5 s one at t=3 would be hidden at t=10 instead of t=8.
            broadcast.removeCallbacks(hideBroadcast)
            broadcast.postDelayed(hideBroadcast, millis)
        }
        vm.bigWin.observe(viewLifecycleOwner) { bigWin.display(it) }
        vm.winOrder.observe(viewLifecycleOwner) { winning.dispatch(it) }
        vm.specialEnter.observe(viewLifecycleOwner) { enter.playOrQueue(it) }
        vm.mount.observe(viewLifecycleOwner) { mount.playOrQueue(it) }
        vm.barrage.observe(viewLifecycleOwner) { barrage.enqueue(it) }
        vm.audienceNum.observe(viewLifecycleOwner) {
            root.findViewById<TextView>(R.id.tvAudienceNum).text = it
        }
        // The seat strip: the room's paying viewers from the window info and the entries, then the
        // seat count, which opens the VIP seat ranking.
        val seats = MultiTypeAdapter().apply {
            // Tapping a seat user loads that user's audience info, which opens their card.
            register(LiveSeatUser::class.java, SeatItemViewDelegate { showId, _ -> vm.getAudienceInfo(showId) })
            register(LiveSeatNum::class.java, SeatNumItemView {
                LiveRoomVipSeatDialog.create(vm, vm.mLiveId).show(childFragmentManager, "")
            })
        }
        root.findViewById<RecyclerView>(R.id.rvSeat).adapter = seats
        // The whole list is replaced and every row is redrawn on each update.
        vm.seatAndNumItems.observe(viewLifecycleOwner) {
            seats.items = it
            seats.notifyDataSetChanged()
        }
        // The entry's extra info (room type, follow state, share link) is what the player page
        // fetched on entering.
        (parentFragment as? PlayerFragment)?.let { ViewModelProvider(it).get(PlayerViewModel::class.java) }
            ?.extraInfo?.observe(viewLifecycleOwner) {
                // Only observed when the parent is a PlayerFragment; the follow state is taken
                // from the extra info each time it changes.
                vm.liveEnterExtraInfo.value = it
                vm.follow.value = it.followed()
            }
        // Missing seats or a missing seat count become an empty list and 0 before updateSeat runs.
        vm.liveEnterWindowInfo.observe(viewLifecycleOwner) { vm.updateSeat(it.seat ?: listOf(), it.seat_number ?: 0) }
        vm.newSysMsg.observe(viewLifecycleOwner) { unreadDotView()?.visibility = if (it) View.VISIBLE else View.GONE }
        // A forbidden room closes the whole activity, not just this page.
        vm.mForbidden.observe(viewLifecycleOwner) { if (it) activity?.finish() }
        vm.audienceInfo.observe(viewLifecycleOwner) { showUserCard(it) }
        mMenuRedPacket = root.findViewById(R.id.menuCommandRedPacket)
        mMenuRedPacket?.clickWithTrigger {
            // A null info result shows nothing.
            vm.getCommandRedPacketInfo { info -> info?.let { ShowCommandRedPacketAction(this).showCommandRedPacket(it) } }
        }
        vm.commandRedPacket.observe(viewLifecycleOwner) {
            // Only the FINISHED status hides the menu; any other status shows it.
            mMenuRedPacket?.visibility = if (it.status == RedPacketStatusEnum.FINISHED.value()) View.GONE else View.VISIBLE
        }
        // The anchor's wishes, from the room's window info: the banner opens the wish list.
        root.findViewById<LiveMenuWishBanner>(R.id.menuWish).apply {
            setBtn(vm.isAnchor())
            // isAnchor is checked again on each tap, not only when the view is built.
            setMenuCB { AnchorWishDialog.newInstance(vm.isAnchor(), vm.mLiveId).show(childFragmentManager, "") }
        }
        vm.mWishList.observe(viewLifecycleOwner) {
            root.findViewById<LiveMenuWishBanner>(R.id.menuWish).apply {
                // Visibility is recomputed only when the wish list changes, using mIsGameShow as
                // it is at that moment.
                visibility = if (it.isNullOrEmpty() || mIsGameShow) View.GONE else View.VISIBLE
                setWishBanner(it)
            }
        }
        // The anchor's business card, from the room's window info: shown while the room's card is on (to
        // the room's own anchor while one may be set up); a viewer's tap opens the card to claim, the
        // anchor's its settings. The card's opening and closing show and hide it for viewers.
        val cardMenu = root.findViewById<LiveMenuView>(R.id.menuBusinessCard)
        // The anchor's load triggers the liveAnchorSettingInfo observer, which opens
        // CardAnchorDialog; a viewer's triggers liveCardUserInfo, which opens CardUserDialog.
        cardMenu.clickWithTrigger { if (vm.isAnchor()) vm.getAnchorSettingInfo() else vm.getUserDetailInfo() }
        vm.liveEnterWindowInfo.observe(viewLifecycleOwner) {
            val card = it.business_card
            // With switch = 1 and anchor_switch = 0 only the anchor sees the menu; with both set
            // to 1 everyone does; with switch ≠ 1 no one does.
            cardMenu.visibility = if (card?.switch == 1 && (vm.isAnchor() || card.anchor_switch == 1)) View.VISIBLE else View.GONE
            ImageLoader.loadImage(card?.icon_uri, cardMenu.liveMenuImg)
        }
        vm.anchorSwitch.observe(viewLifecycleOwner) {
            // Applies only to viewers and only while the card's switch is 1: an anchorSwitch of 1
            // shows the menu and any other value hides it.
            if (!vm.isAnchor() && vm.liveEnterWindowInfo.value?.business_card?.switch == 1) cardMenu.visibility = if (it == 1) View.VISIBLE else View.GONE
        }
        vm.liveCardUserInfo.observe(viewLifecycleOwner) {
            val anchor = vm.mLiveEnterBaseInfo?.anchor
            CardUserDialog.newInstance(vm, childFragmentManager, it, anchor?.nickname ?: "", anchor?.avatar ?: "").showDialog()
        }
        vm.liveAnchorSettingInfo.observe(viewLifecycleOwner) {
            val anchor = vm.mLiveEnterBaseInfo?.anchor
            CardAnchorDialog.create(vm, childFragmentManager, it, anchor?.nickname ?: "", anchor?.avatar ?: "").showDialog()
        }
        // The remote toy: shown while the room's toy is on; a viewer's tap buys a vibration of it.
        mMenuJoyToy = LiveMenuViewToyJoy(requireContext()).also {
            it.visibility = View.GONE
            // The toy menu is built in code and added to flToyMenu, starting hidden.
            root.findViewById<ViewGroup>(R.id.flToyMenu).addView(it)
        }
        mMenuJoyToy?.setEcgCallback {
            // Buys a remote gift for this live with "1" as the second argument; VibrateAction runs
            // on success, VibrateErrorHandler on error, and VibrateMenuRestorer is the third
            // callback.
            vm.buyRemoteGift(vm.mLiveId, "1", { VibrateAction(this).vibrateAndNotify() }, VibrateErrorHandler(this)::invoke, VibrateMenuRestorer(this)::invoke)
        }
        vm.liveEnterWindowInfo.observe(viewLifecycleOwner) {
            mMenuJoyToy?.visibility = if (it.is_remote == 1) View.VISIBLE else View.GONE
            // A missing or non-numeric toy_seconds shows 0.
            mMenuJoyToy?.setEcgText(it.remote_game?.toy_seconds?.toLongOrNull() ?: 0L)
        }
        vm.mToyChangeTimes.observe(viewLifecycleOwner) { handleToyChangeTimes(vm, it) }
        // A vibration someone bought: the menu shows the toy's new time and the anchor's income.
        vm.mRemoteGift.observe(viewLifecycleOwner) {
            // A missing or non-numeric seconds value becomes 0, and the same value goes to both
            // the shared toy LiveData and the menu.
            val seconds = it.seconds?.toLongOrNull() ?: 0L
            ToySecondLiveData.getInstance().value = seconds
            mMenuJoyToy?.setEcgText(seconds)
            mMenuJoyToy?.setStateText(true, it.income)
        }
        vm.doAward.observe(viewLifecycleOwner) {
            // The coroutine runs in the view's lifecycle scope, so it is cancelled when the view
            // is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { BetNoticeCoroutine(it.first, it, this@BaseLiveRoomInfoFragment, vm).invokeCoroutine() }
        }
        // Runs after every observer is registered, while the view is present, so the
        // view?.findViewById calls here find their views.
        initBottom()
        updateInfo()
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on every resume replaces whatever listeners another page left in
        // LiveRoomModule's slots.
        bindRoomModule()
    }

    /**
     * Room messages that need this page's views arrive through LiveRoomModule; the page on screen
     * takes them over.
     */
    private var mSysListener: LiveRoomModule.SysListener? = null

    /**
     * Each listener only writes to vm's LiveData; the observers registered in initViewModel do the
     * view work.
     */
    private fun bindRoomModule() {
        val vm = mViewModel
        LiveRoomModule.listenerWinMsg = object : LiveRoomModule.WinMsgListener {
            override fun showWinInRoom(data: BaseWSData<ChatMsgWinOrder.WinOrderContent?>, int: Int) {
                val order = ChatMsgWinOrder().apply { this.data = data }
                // Special users add the win through addBetMessage; everyone else adds it through
                // addMessage.
                if (AppConfigHolder.isSpecialUser()) vm.addBetMessage(order) else vm.addMessage(order)
                // The win banner appears only for the current user's own win, and never in a match
                // room.
                if (data.msg_body?.show_id == UserLiveData.getInstance().value?.show_id &&
                    vm.mLiveEnterBaseInfo?.live?.live_type != LivePushTypeEnum.MATCH_LIVE.value()
                ) {
                    vm.winOrder.value = order
                }
            }

            override fun onBinWinMessage(content: BigWinWsMessage.BinWinContent) {
                // Anchors never see the big-win banner.
                if (!vm.isAnchor()) vm.bigWin.value = content
            }
        }
        LiveRoomModule.listenerDownload = object : LiveRoomModule.DownloadListener {
            override fun showRainRedPacket(redPacket: RedPacket?) {
                redPacket?.let { vm.commandRedPacket.value = it }
            }
        }
        LiveRoomModule.listenerGame = object : LiveRoomModule.GameListener {
            override fun onRemoteGift(remoteGift: ToyRemoteGift) {
                vm.mRemoteGift.value = remoteGift
            }
        }
        LiveRoomModule.listenerGift = object : LiveRoomModule.GiftListener {
            override fun showSendGift(
                content: GiftMessage.GiftContent?,
                price: Number?,
                msg: SysBroadcastMessage.SysBroadcastContent?,
                gift: ChatMessage.Chat?
            ) {
                content?.let {
                    // A gift with a price goes to the global queue whichever room it came from;
                    // one without a price plays only if its live_id matches this room.
                    if (price != null) vm.globalMsg.value = it
                    else if (vm.mLiveId == it.live_id) vm.gift.value = it
                }
                // A single call can carry a gift, a broadcast and a barrage; each one that is
                // present is handled.
                msg?.let { vm.sysBroadcastMsg.value = it }
                gift?.let { vm.barrage.value = it }
            }
        }
        LiveRoomModule.listenerGameFollow = object : LiveRoomModule.GameFollowListener {
            override fun whenGameFollowNotice(map: Map<String, MutableList<GameDoOrderMsg.GameFollowContent>>) {
                // The map is copied into a mutable map before being posted.
                vm.betInRoomData.setValue(map.toMutableMap())
            }
        }
        mSysListener = object : LiveRoomModule.SysListener {
            override fun setSysInfoNotice(show: Boolean) {
                vm.newSysMsg.value = show
            }

            override fun showChatMessage(chat: ChatMessage) {
                // A kick goes straight to the player page through onAction and never appears in
                // chat.
                if (chat.action == MessageActionEnum.KICK.value()) {
                    vm.onAction.value = chat
                    return
                }
                // Every other chat message is added first; one without a msg_body stops there,
                // with no entry effects.
                vm.addMessage(chat)
                val data = chat.data?.msg_body ?: return
                // A special entrance plays when welcome_show is 1, when the user is a guard, or
                // when there is a non-blank entry image.
                if (data.welcome_show == 1 || data.isGuard() || !data.enter_animation?.img.isNullOrBlank()) {
                    vm.specialEnter.value = data
                }
                data.mount?.let {
                    // With 1 the mount plays for everyone; with 2 it plays only on the entering
                    // user's own screen; with any other value it never plays.
                    val isShowMount = when (data.mount_display_switch) {
                        1 -> true
                        2 -> data.show_id == UserLiveData.getInstance().value?.show_id
                        else -> false
                    }
                    // A mount with a blank animation URL is skipped even when it is allowed to
                    // show.
                    if (isShowMount && !it.animation_url.isNullOrBlank()) vm.mount.value = it
                }
                vm.enterMsg.value = chat
                // An empty audience count leaves the previous count on screen.
                if (!data.audience_num.isNullOrEmpty()) vm.audienceNum.value = data.audience_num
                vm.updateSeat(data.seat ?: listOf(), data.seat_number ?: 0, true)
            }
        }
        // Keeping the same object in mSysListener is what lets onDestroyView tell whether this
        // page still owns the slots.
        LiveRoomModule.listenerSys = mSysListener
        LiveRoomModule.listenerBan = object : LiveRoomModule.BanListener {
            override fun showLiveClose(message: LiveCloseMessage?) {
                // A close message follows the same route as a kick: to the player page through
                // onAction.
                message?.let { vm.onAction.value = it }
            }
        }
    }

    open fun initBottom() {
        sendMsgView()?.clickWithTrigger {
            // The dialog is given mIsGameShow as it is at tap time.
            SendMsgDialogFragment.newInstance(mIsGameShow).show(childFragmentManager, "")
        }
        shareMenuView()?.clickWithTrigger {
            hideMoreMenuView()
            // The share info comes from the extra info and may be null if the player page has not
            // delivered it yet.
            ShareLiveDialogFragment.newInstance(
                childFragmentManager,
                ShareProfitBean(
                    mViewModel.liveEnterExtraInfo.value?.share,
                    mViewModel.mLiveEnterBaseInfo?.live,
                    mViewModel.mLiveEnterBaseInfo?.anchor
                )
            ).showDialog()
        }
        latterMenuView()?.clickWithTrigger {
            hideMoreMenuView()
            MessageSideDialogFragment.newInstance().show(childFragmentManager, "")
        }
        switchPlayLineMenuView()?.clickWithTrigger {
            hideMoreMenuView()
            // The play lines go to the player page; a null list sends nothing.
            mViewModel.getVideoChannels { it?.let { list -> mListener?.postValue(list) } }
        }
        view?.findViewById<View>(R.id.tvRecommend)?.clickWithTrigger {
            RecommendDialogFragment(
                mViewModel.mLiveId,
                mViewModel.mLiveEnterBaseInfo?.live?.live_type,
                mViewModel.liveRoomRelation.value
            ).show(childFragmentManager, "")
        }
        view?.findViewById<View>(R.id.ivAnchorAvatar)?.clickWithTrigger {
            // Opens the anchor's card through the same audience-info path; showUserCard chooses
            // the anchor dialog by user type.
            mViewModel.mLiveEnterBaseInfo?.anchor?.show_id?.let { showId -> mViewModel.getAudienceInfo(showId) }
        }
    }

    /**
     * The toy's new time after a vibration was bought: the menu shows it, leaves its wait, and the
     * command that comes with it goes to the toy.
     */
    private fun handleToyChangeTimes(vm: LiveRoomInfoViewModel, times: ToyChangeTimes) {
        val seconds = times.seconds?.toLongOrNull() ?: 0L
        ToySecondLiveData.getInstance().value = seconds
        // The menu is disabled before it shows the new running state and time.
        mMenuJoyToy?.setEnabledState(false)
        mMenuJoyToy?.setStateAt(times.is_running ?: 0, true)
        mMenuJoyToy?.setEcgText(seconds)
        mMenuJoyToy?.setStateText(true, times.income)
        // The command that came with the change is passed on through the view model.
        vm.getToyChangeTimes(times.command)
    }

    open fun updateInfo() {
        val anchor = mViewModel.mLiveEnterBaseInfo?.anchor
        // Shows null, which displays as blank, while the entry info or its anchor is missing.
        view?.findViewById<TextView>(R.id.tvAnchorName)?.text = anchor?.nickname
    }

    private fun showUserCard(relation: LiveRoomUserRelationship) {
        // As the room's other card openers do: the user's type tells an anchor (the relationship
        // names the room's anchor on every card).
        if (relation.to?.type == UserTypeEnum.ANCHOR.value()) {
            // The third argument, true, is passed only when the user's type is anchor; audience
            // cards use create without it.
            AnchorInfoDialogFragment.newInstance(mViewModel, relation, true).show(childFragmentManager, "")
        } else {
            AudienceInfoDialogFragment.create(mViewModel, relation).show(childFragmentManager, "")
        }
    }

    private fun openRoom(item: LiveItem) {
        // Opens a player holding only this one room, at index 0, with default category parameters.
        RouteNavigator.openLivePlayer(arrayOf(item), 0, LiveListCategoryParams())
    }

    override fun onDestroyView() {
        // For example, if page A bound its listeners and page B later resumed and bound its own,
        // A's teardown leaves B's listeners untouched.
        if (LiveRoomModule.listenerSys === mSysListener) {
            LiveRoomModule.listenerWinMsg = null
            LiveRoomModule.listenerDownload = null
            LiveRoomModule.listenerGame = null
            LiveRoomModule.listenerGift = null
            LiveRoomModule.listenerGameFollow = null
            LiveRoomModule.listenerSys = null
            LiveRoomModule.listenerBan = null
        }
        super.onDestroyView()
    }
}

/*
 * Hosts a live room's video player and drives it from PlayerViewModel LiveData. onResume loads the
 * room once, and each baseInfo emission builds a two-page pager and starts playback; extraInfo and
 * room-type messages start a paid-room check. Values posted to the shared mListener LiveData are
 * handled by type: kick, close, line switch and anchor-left. A receiver registered in
 * onViewCreated and removed in onDestroyView turns finish and picture-in-picture broadcasts into
 * enterPip calls or activity finishes. A WebSocket listener added in initViewModel and removed in
 * onDestroy forwards pull-url changes.
 */
package com.selreria.lib_live.feature.live.player

import androidx.core.content.ContextCompat
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.dialog.SwitchLineDialog
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.callback.DialogCallback
import com.selreria.common.data.UmengEventTracker
import com.selreria.common.data.entitys.live.LiveItem
import com.selreria.common.data.entitys.live.LivePullUrl
import com.selreria.common.data.entitys.live.LiveRoomType
import com.selreria.common.data.entitys.main.LatestImgNews
import com.selreria.common.data.entitys.ws.ChatMessage
import com.selreria.common.data.entitys.ws.LiveCloseMessage
import com.selreria.common.data.enums.LivePushTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.data.enums.RoomTypeEnum
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.dialog.LiveImgDialog
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LiveDesUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.ScreenUtils
import com.selreria.common.utils.SystemHelper
import com.selreria.lib_live.R
import com.selreria.lib_live.feature.live.room.LiveRoomInfoFragment
import com.selreria.lib_live.feature.live.room.LiveSwitchWsListener
import com.selreria.lib_live.ui.component.PlayerPagerStatusView
import com.selreria.theme.ui.OrientationHelper
import com.selreria.theme.ui.dialog.CommonDialog
import com.selreria.theme.ui.widgets.SideViewPager
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.tencent.rtmp.ui.TXCloudVideoView
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.lib_live_fragment_player.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

/**
 * BasePlayerFragment is given PlayerViewModel. The overrides near the end supply the layout, view
 * model class, video view, orientation button and status view.
 */
@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class PlayerFragment : BasePlayerFragment<PlayerViewModel>() {

    companion object {
        /**
         * Puts the live item and exit room id into the arguments, which onCreate reads back. The
         * callback is set on the instance, not in the bundle, so a fragment recreated by the
         * system has none, and onPagerEmpty checks for that. deleteCB runs at once, before the
         * fragment is returned.
         */
        fun newInstance(
            item: LiveItem?,
            exitLiveRoomId: String?,
            callback: () -> Unit,
            deleteCB: () -> Unit
        ): PlayerFragment {
            val fragment = PlayerFragment()
            fragment.callback = callback
            deleteCB.invoke()
            fragment.arguments = Bundle().apply {
                putParcelable("arg_live_item", item)
                putString("arg_exit_live_room_id", exitLiveRoomId)
            }
            return fragment
        }
    }

    private lateinit var callback: () -> Unit
    /**
     * Pager pages: an empty placeholder at index 0 and the room info page at index 1.
     * initPagerInfo clears and refills this list.
     */
    private val mFragmentList = mutableListOf<Fragment>()
    /**
     * Handed to LiveRoomInfoFragment, and this fragment also posts to it. Its observer in
     * initViewModel handles ChatMessage, LiveCloseMessage, LiveRoomType, route lists and
     * MessageActionEnum by runtime type.
     */
    private val mListener = MutableLiveData<Any>()
    var mLiveItem: LiveItem? = null
    private var mExitLiveRoomId:String? = null
    private var mVideoView: TXCloudVideoView? = null
    /**
     * Makes onResume call load only on the first resume. Later reloads come from waitChange or the
     * status view's retry button.
     */
    private var isFirstLoad = true


    /**
     * Tags that dismissRoomTypeDialog looks up to close the ticket and timing dialogs.
     */
    val TAG_TICKET_DIALOG = "ticket_dialog"
    val TAG_TIMING_DIALOG = "timing_dialog"
    var lastHandleRoomType: RoomTypeEnum? = null
    /**
     * The current room-type check. Each handleRoomType call cancels and replaces it, and a close
     * message for this room cancels it.
     */
    private var roomTypeJob: Job? = null
    /**
     * Set by the first baseInfo emission, so later emissions do not start a second three-minute
     * timer.
     */
    private var enterTimerJob: Job? = null
    /**
     * Kept equal to PlayerActivity.mInPipPlay by setInPipPlay.
     */
    private var inPipPlay = false
    /**
     * Set when the close message for this room arrives. currentPlay then returns without playing.
     */
    private var mIsCloseLive = false

    private fun load() {
        // A missing live id or exit room id is passed as an empty string. Results arrive through
        // baseInfo, extraInfo and the other observed LiveData.
        mViewModel.init(mLiveItem?.live_id ?: "", mExitLiveRoomId ?: "")
    }

    /**
     * Runs on every baseInfo emission. It rebuilds both pages and gives the new
     * LiveRoomInfoFragment the shared mListener and the current base info.
     */
    private fun initPagerInfo() {
        mFragmentList.clear()
        mFragmentList.add(Fragment())
        mFragmentList.add(LiveRoomInfoFragment.newInstance(mListener, mViewModel.baseInfo.value))
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page reaches
        // the resumed state.
        val pagerAdapter = object : FragmentStatePagerAdapter(childFragmentManager, 1) {
            override fun getCount(): Int {
                return mFragmentList.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragmentList[position]
            }

        }
        viewPager.adapter = pagerAdapter

        var currentIndex = 0 // 当前滑动到的Item位置

        // The pager is opened on page 1 at the end of this method, so the room info page shows
        // first and swiping back reaches the empty page 0.
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER)
        // 页面滑动监听
        viewPager.setOnSideListener(object : SideViewPager.OnSideListener {
            override fun onReachStart() {
                currentIndex = 0
            }

            override fun onReachEnd() {
                currentIndex = 1
            }
        })
        // viewpager 页面切换
        viewPager.setCurrentItem(1)
    }

    /**
     * 通知上下滑到下一场
     */
    fun noticeScrollNext(dialog: DialogFragment) {
        // The dialog is dismissed before the result is sent. The activity's fragment manager gets
        // an empty bundle under a fixed key, so a listener registered there for that key does the
        // scroll.
        dialog.dismissAllowingStateLoss()
        // 发送监听
        activity?.supportFragmentManager?.setFragmentResult(
            "request_key_listener_keep_direction_scroll_next",
            Bundle()
        )
    }


    /**
     * Tries to move playback into FloatingService. Pip needs all of these: extra info is loaded,
     * the room is not an unpaid ticket room (pay other than 1), it is not a timing room without
     * mPaying, overlays can be drawn, and the pip setting is on. It returns false only when
     * payment allows pip but the overlay permission or setting does not, and then nothing is
     * finished. Every other path returns true and, with isInvokeFinish, finishes the activity.
     */
    private fun enterPip(isInvokeFinish: Boolean = false): Boolean {
        if (mViewModel.extraInfo.value != null) {
            // 门票未支付或计时未付费时不进入画中画
            val isUnpaidTicket =
                mViewModel.extraInfo.value?.deduction_info?.type == RoomTypeEnum.TICKET.value() &&
                        mViewModel.extraInfo.value?.deduction_info?.pay != 1
            val isUnpaidTiming =
                mViewModel.extraInfo.value?.deduction_info?.type == RoomTypeEnum.TIMING.value() &&
                        !mViewModel.mPaying

            if (!isUnpaidTicket && !isUnpaidTiming) {
                // A detached fragment has no context and counts as having no overlay permission.
                val showPip = (context?.let { SystemHelper.canDrawOverlays(it) } ?: false) &&
                        SPHelper.isPipEnable()

                if (showPip) {
                    // Local playback is paused before FloatingService starts with the activity
                    // intent and both info objects.
                    pausePlay()
                    val baseInfo = mViewModel.baseInfo.value
                    val extraInfo = mViewModel.extraInfo.value
                    if (baseInfo != null) {
                        context?.let {
                            // The pip flag is set only when base info and a context exist.
                            // onResume clears it when the player comes back.
                            setInPipPlay(true)
                            FloatingService.start(
                                it,
                                activity?.intent,
                                baseInfo,
                                extraInfo
                            )
                        }
                    }
                    if (isInvokeFinish) activity?.finish()
                }
                return showPip
            }
        }
        // Also reached when extra info is not loaded yet, so pip is skipped then.
        LogUtils.i("不满足画中画条件，${if (isInvokeFinish) "直接关闭Activity" else "直接跳过"}")
        if (isInvokeFinish) activity?.finish()
        return true
    }

    /**
     * onViewCreated reassigns both sizes and swaps them in landscape. showBySmallScreen computes
     * the small video size from them.
     */
    private var mScreenWidth: Int = ScreenUtils.getScreenWidth()
    private var mScreenHeight: Int = ScreenUtils.getScreenHeight()

    /**
     * Forwards pull-url switches from the WebSocket to the view model.
     */
    private val mLiveSwitchListener = object : LiveSwitchWsListener() {
        override fun applyPullUrl(lpu: LivePullUrl) {
            mViewModel.onChangePull(lpu)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mLiveItem = it.getParcelable("arg_live_item")
            mExitLiveRoomId = it.getString("arg_exit_live_room_id")
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        mVideoView = video_view
        super.initView(view, savedInstanceState)
    }


    /**
     * The baseInfo, extraInfo and mListener observers are registered only when a live item was
     * passed. The pullUrl, waitChange, playSeek and playSwitch observers and the WebSocket
     * listener are always registered.
     */
    override fun initViewModel(vm: PlayerViewModel) {
        //获取直播间基本信息
        mLiveItem?.run {
            vm.baseInfo.observe(this@PlayerFragment, Observer {
                initPagerInfo()
                // When anchor_left is 1, it posts DISPLAY_ANCHOR_LEFT instead of playing. The
                // mListener observer then stops playback and shows layoutAnchorLeave.
                if (it.live?.anchor_left == 1) {
                    mListener.postValue(MessageActionEnum.DISPLAY_ANCHOR_LEFT)
                } else {
                    currentPlay()
                }

                val user = UserLiveData.getInstance().value
                // The slide tip shows once per user, and anchors never see it. isFirstEnterRoom is
                // cleared and written back to UserLiveData.
                if (user != null && user.isFirstEnterRoom && !vm.iAmAnchor()) {
                    llTipsSlide.visibility = View.VISIBLE
                    llTipsSlide.clickWithTrigger {
                        llTipsSlide.visibility = View.GONE
                    }
                    user.isFirstEnterRoom = false
                    UserLiveData.getInstance().value = user
                }
                // Only the first baseInfo emission starts the timer; it only fires while the
                // fragment is resumed.
                if (enterTimerJob == null) enterTimerJob = lifecycleScope.launchWhenResumed {
                    //计算进房超过3分钟
                    delay(3 * 60 * 1000L)
                    UmengEventTracker.trackEventWithExtras("EnterLiverEventKey")
                    mViewModel.getAchievementNoticeInfo()
                }
            })
            // Sets the global guard type and starts a room-type check when deduction info is
            // present. It also handles the first-recharge promotion.
            vm.extraInfo.observe(this@PlayerFragment, {
                AppConfigHolder.userGuardType = it.user?.guard
                it.deduction_info?.let { type ->
                    handleRoomType(type)
                }
                // When first_recharge is 2 and the user is not special, live is enabled globally.
                // In the "3minute" mode, the first-recharge image dialog appears after three
                // minutes of resumed time. Each extraInfo emission that meets these conditions
                // launches another such timer.
                if (it.user?.first_recharge == 2 && !AppConfigHolder.isSpecialUser()) {
                    AppConfigHolder.isLiveEnabled = true
                    if (AppConfigHolder.firstRechargeMode == "3minute") {
                        lifecycleScope.launchWhenResumed {
                            delay(3 * 60 * 1000L)
                            LiveImgDialog.newInstance(
                                childFragmentManager,
                                LatestImgNews(imgUrl = AppConfigHolder.liveConfig?.first_recharge?.img)
                            ).showDialog()
                        }
                    }
                }
            })

            // A kick message always returns early. The activity finishes only when the kicked
            // show_id is the current user's.
            mListener.observe(this@PlayerFragment, {
                if (it is ChatMessage) {
                    if (it.action == MessageActionEnum.KICK.value()) {
                        if (it.data?.msg_body?.show_id == UserLiveData.getInstance().value?.show_id) {
                            showToast(R.string.lib_live_kick_out_live_room)
                            activity?.finish()
                        }
                        return@observe
                    }
                }
                if (it is LiveCloseMessage) {
                    // Only a close message for this room's live id acts. It marks the room closed,
                    // cancels the room-type check, clears the pager, stops playback and shows the
                    // empty state, which also runs the owner's callback.
                    if (it.data?.msg_body?.live_id == mLiveItem?.live_id) {
                        mIsCloseLive = true
                        roomTypeJob?.cancel()
                        viewPager.removeAllViews()
                        stopPlay(true)
                        onPagerEmpty("")
                    }
                } else if (it is LiveRoomType) {
                    //房间玩法更新，重新进行房间玩法检查
                    handleRoomType(it)
                } else if (it is List<*>) {
                    // Elements that are not VideoLiveRoute are dropped. If none remain, no dialog
                    // is shown.
                    val list = it.filterIsInstance<VideoLiveRoute>()
                    if (list.isNotEmpty()) {
                        for (route in list) {
                            // The route whose url equals the current base url is shown as checked.
                            route.isChecked = route.url == vm.baseInfo.value?.url
                        }
                        SwitchLineDialog.newInstance(
                            childFragmentManager,
                            ResUtils.string(com.selreria.betting.R.string.common_live_line),
                            list,
                            object : DialogCallback<VideoLiveRoute> {
                                override fun onDialogResult(result: VideoLiveRoute?, dialog: DialogFragment) {
                                    dialog.dismiss()
                                    result?.run {
                                        // A picked route with a null url is ignored. Otherwise
                                        // setting pullUrl triggers the pullUrl observer, which
                                        // rewrites baseInfo.url and replays.
                                        vm.pullUrl.value = this.url ?: return
                                    }
                                }
                            }
                        ).showDialog()
                    }
                } else if (it is MessageActionEnum) {
                    when (it) {
                        MessageActionEnum.DISPLAY_ANCHOR_LEFT -> {
                            stopPlay(true)
                            layoutAnchorLeave.visibility = View.VISIBLE
                        }
                        // PULL_LIVE_AGAIN undoes DISPLAY_ANCHOR_LEFT: playback restarts and the
                        // anchor-away layout hides.
                        MessageActionEnum.PULL_LIVE_AGAIN -> {
                            currentPlay()
                            layoutAnchorLeave.visibility = View.GONE
                        }
                        else -> {
                        }
                    }
                }
            })
        }


        // Writes the new url into the current base info without emitting baseInfo, so the pager is
        // not rebuilt, then replays.
        vm.pullUrl.observe(this@PlayerFragment, {
            vm.baseInfo.value?.url = it
            currentPlay()
        })
        vm.waitChange.observe(this@PlayerFragment) {
            // Only the value "waitChange" reloads. Playback stops, and load fetches base info
            // again; that emission rebuilds the pager and restarts playback.
            if (it == "waitChange") {
                stopPlay(false)
                load()
            }
        }
        vm.playSeek.observe(this@PlayerFragment) {
            LogUtils.i("调试可拖动视频 playSeek:$it")
            seek(it)
        }
        vm.playSwitch.observe(this@PlayerFragment) {
            // Toggles playback and reports the new state: playStatus becomes false on pause and
            // true on resume.
            if (isPlaying()) {
                mViewModel.playStatus.postValue(false)
                pausePlay()
            } else {
                mViewModel.playStatus.postValue(true)
                resume()
            }
        }
        WebSocketService.addListener(mLiveSwitchListener)
    }

    override fun onDestroy() {
        // Balances the addListener call in initViewModel.
        WebSocketService.removeListener(mLiveSwitchListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the fragment means playback is no longer in pip.
        setInPipPlay(false)
        if (isFirstLoad) {
            isFirstLoad = false
            load()
        }
    }

    override fun onDestroyView() {
        // Balances the registration in onViewCreated; both follow the view lifecycle.
        activity?.unregisterReceiver(mReceiver)
        super.onDestroyView()
    }

    override fun onPagerEmpty(tips: CharSequence) {
        super.onPagerEmpty(tips)
        // The owner, when it set a callback, learns the pager is empty after the base handling runs.
        if (::callback.isInitialized) callback()
    }

    override fun onProgress(progress: Int, duration: Int) {
        // Progress is posted only while resumed. An update that arrives while paused waits until
        // the next resume.
        lifecycleScope.launchWhenResumed {
            mViewModel.playProgress.postValue(Pair(progress, duration))
        }
    }

    /**
     * Closes any ticket or timing dialog shown under the shared tags. A missing tag or a fragment
     * that is not a dialog is skipped.
     */
    fun dismissRoomTypeDialog() {
        (childFragmentManager.findFragmentByTag(TAG_TICKET_DIALOG) as? DialogFragment)?.dismissAllowingStateLoss()
        (childFragmentManager.findFragmentByTag(TAG_TIMING_DIALOG) as? DialogFragment)?.dismissAllowingStateLoss()
    }
    /**
     * 授权失败
     * 结算异常显示弹窗
     */
    fun handlePayError(e: Exception, dialog: DialogFragment, typeEnum: RoomTypeEnum) {
        // Playback stops first in every case. For an ErrorCodeException with code 1009 and a user
        // who is not special, the pay dialog closes and a recharge prompt appears: cancel finishes
        // the activity, and confirm opens main and then finishes. Any other error shows a toast
        // with the message or the exception class name, and timing rooms then ask to scroll to the
        // next live.
        stopPlay(false)
        if (e is ErrorCodeException && e.code == "1009" && !AppConfigHolder.isSpecialUser()) {
            // 余额不足
            dialog.dismissAllowingStateLoss()
            CommonDialog.newInstance(
                title = "",
                msg = ResUtils.string(com.selreria.game.R.string.game_balance_insufficient_to_recharge),
                negative = ResUtils.string(com.selreria.game.R.string.theme_cancel),
                positive = ResUtils.string(com.selreria.game.R.string.theme_confirm),
                negativeOnClick = {
                    activity?.finish()
                },
                positiveOnClick = {
                    RouteNavigator.openMain(activity = activity)
                    activity?.finish()
                }
            ).show(childFragmentManager, "")
        } else {
            showToast(if (e is ErrorCodeException) e.message else e.javaClass.simpleName)
            if (typeEnum == RoomTypeEnum.TIMING) {
                // 步进弹窗，如果异常，放行下一场，发送结果，让触发方获取，进行上下滑
                noticeScrollNext(dialog)
            }
        }
    }

    /**
     * A host that is not PlayerActivity only gets the local flag.
     */
    private fun setInPipPlay(inPip: Boolean) {
        inPipPlay = inPip
        (activity as? PlayerActivity)?.mInPipPlay = inPipPlay
    }

    /**
     * Handles the three actions registered in onViewCreated.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "com.selreria.action.pip_or_finish" -> {
                    // enterPip(true) finishes the activity itself unless it returns false, which
                    // means payment allows pip but the overlay permission or pip setting is
                    // missing. In that case, the first such close on Android M or later shows a
                    // dialog leading to the overlay settings page; otherwise the activity
                    // finishes.
                    if (!enterPip(true)) {
                        if (SPHelper.isFirstCloseLiveRoom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The flag is cleared before the dialog is shown, so the dialog
                            // appears at most once.
                            SPHelper.setIsFirstCloseLiveRoom(false)
                            activity?.let {
                                CommonDialog.newInstance(
                                    msg = ResUtils.string(R.string.lib_live_open_overlay_window_to_watch),
                                    negative = ResUtils.string(R.string.theme_cancel),
                                    positive = ResUtils.string(R.string.common_go_open),
                                    negativeOnClick = {
                                        activity?.finish()
                                    },
                                    positiveOnClick = {
                                        startActivity(
                                            Intent(
                                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                Uri.parse("package:${activity?.packageName}")
                                            )
                                        )
                                    }
                                ).show(it.supportFragmentManager, "")
                            }
                        } else {
                            activity?.finish()
                        }
                    }
                }
                "com.selreria.action.finish_player_activity" -> {
                    activity?.finish()
                }
                "com.selreria.action.pip" -> {
                    // Without isInvokeFinish the activity is not finished, and the return value is
                    // ignored.
                    enterPip()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.apply {
            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
            ContextCompat.registerReceiver(this, mReceiver, IntentFilter().apply {
                addAction("com.selreria.action.finish_player_activity")
                addAction("com.selreria.action.pip_or_finish")
                addAction("com.selreria.action.pip")
            }, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        //初始化屏幕宽高
        OrientationHelper.runByOrientation(
            activity?.requestedOrientation,
            portrait = {
                mScreenWidth = ScreenUtils.getScreenWidth()
                mScreenHeight = ScreenUtils.getScreenHeight()
            },
            landscape = {
                mScreenWidth = ScreenUtils.getScreenHeight()
                mScreenHeight = ScreenUtils.getScreenWidth()
            }
        )
    }

    /**小窗播放**/
    fun showBySmallScreen(callbackDisplayableWidth: (width: Int) -> Unit) {
        // Shrinks the video and locks scrolling in both the pager and the activity. Example: on a
        // 1080x2340 screen where dp2px(360) gives 1080 px, the height is 1260 and the width is
        // 1080*1260/2340 = 581, so the callback gets 1080-581 = 499 px.
        isSmallScreenPlay = true
        viewPager.setScrollEnable(false)
        (activity as? PlayerActivity)?.scrollEnable(false)
        val params = (video_view.layoutParams as ConstraintLayout.LayoutParams)
        val bottomMargin = SmartUtil.dp2px(360f)
        val newVideoHeight = mScreenHeight - bottomMargin
        val newVideoWidth = (mScreenWidth * (newVideoHeight / mScreenHeight.toFloat())).toInt()
        params.width = newVideoWidth
        params.height = newVideoHeight
        params.setMargins(0, 0, 0, bottomMargin)
        // Bias 1 pins the smaller video to the right edge. showFullScreen sets it back to 0.5.
        params.horizontalBias = 1f
        callbackDisplayableWidth.invoke(mScreenWidth - newVideoWidth)//将可显示的宽度返回
        video_view.layoutParams = params
        ivOrientation.visibility = View.GONE
    }

    /**全屏显示**/
    fun showFullScreen() {
        // Reverses showBySmallScreen. Scrolling is re-enabled, the video returns to
        // match-constraint with no margins, and visibleOrientationView brings the orientation
        // button back.
        isSmallScreenPlay = false
        viewPager.setScrollEnable(true)
        (activity as? PlayerActivity)?.scrollEnable(true)
        val params = (video_view.layoutParams as ConstraintLayout.LayoutParams)
        params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        params.height = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        params.setMargins(0, 0, 0, 0)
        params.horizontalBias = 0.5f
        video_view.layoutParams = params
        visibleOrientationView()
    }

    override fun getLayoutId(): Int {
        return R.layout.lib_live_fragment_player
    }

    override fun viewModel(): Class<PlayerViewModel> {
        return PlayerViewModel::class.java
    }

    override fun videoView(): TXCloudVideoView {
        return video_view
    }

    override fun orientationView(): View? {
        return ivOrientation
    }

    /**
     * The status view's close button finishes the activity, and retry calls load again.
     */
    override fun createStatusView(context: Context): StatusView {
        return PlayerPagerStatusView(context).apply {
            setCloseListener {
                OrientationHelper.runByOrientation(
                    activity?.requestedOrientation,
                    portrait = {
                    }, landscape = {
                        activity?.finish()
                    }
                )
                activity?.finish()
            }
            setRetryListener {
                load()
            }
        }
    }

    /**
     * Does nothing once the live is closed. It waits until resumed, then reads baseInfo and skips
     * if that is null. Match lives pass the raw url to playMatch. Other lives decrypt the url with
     * LiveDesUtil and start at live.start_time only when video_type is 2 and that time is
     * positive. Example: video_type 2 with start_time 42.5 starts at 42.5, while video_type 1
     * starts at 0.
     */
    internal fun currentPlay() {
        if (mIsCloseLive) return
        lifecycle.coroutineScope.launchWhenResumed {
            val value = mViewModel.baseInfo.value ?: return@launchWhenResumed
            val isMatchPlay = value.live?.live_type == LivePushTypeEnum.MATCH_LIVE.value()
            if (isMatchPlay) {
                playMatch(value.url ?: "", value.playScreenType())
            } else {
                val isLivePlayback = value.live?.video_type == 2
                var startTime = 0F
                if (isLivePlayback) {
                    startTime = if ((value.live?.start_time ?: 0F) > 0F)
                        value.live?.start_time ?: 0F else 0F
                }
                play(
                    LiveDesUtil.decryptUrl(value.url),
                    value.playScreenType(),
                    startTime,
                    value.live?.video_type
                )
            }
        }
    }

    /**
     * Super managers skip room checks. For other users, any open ticket or timing dialog, the
     * previous check job and the view model's pay job are cancelled before a new
     * checkRoomTypeAsync starts once resumed. Only the latest room type is checked, and the
     * synchronized block lets one caller at a time do this cancel and replace.
     */
    private fun handleRoomType(roomType: LiveRoomType) {
        synchronized(this) {
            // 超级管理员不受房间玩法限制
            if (UserLiveData.getInstance().value?.type != UserTypeEnum.SUPER_MANAGER.value()) {
                dismissRoomTypeDialog()
                roomTypeJob?.cancel()
                mViewModel.cancelPayForRoomJob()
                roomTypeJob = lifecycle.coroutineScope.launchWhenResumed {
                    checkRoomTypeAsync(roomType)
                }
            }
        }
    }

}

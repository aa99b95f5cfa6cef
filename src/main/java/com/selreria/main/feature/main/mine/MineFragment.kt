/*
 * Builds the profile ("mine") screen. initView wires click listeners, shows or hides entries based
 * on the special-user flag and the global config, and prepares a spinning refresh icon.
 * initViewModel fills the header, balance, ID and achievement list from the shared user LiveData,
 * then asks for fresh user info. onClick routes each view id to a navigator call. A balance
 * refresh spins the icon until updateBalanceCompleted arrives, and the unread dot follows
 * newSysMsg, which user updates set and opening messages clears.
 */
package com.selreria.main.feature.main.mine

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.view.animation.LinearInterpolator
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.entitys.active.AchievementBean
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.SystemHelper
import com.selreria.common.utils.Toaster
import com.selreria.main.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.alberio.apm.agent.impl.instrumentation.cub.WsActionMonitor
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.main_fragment_mine.*

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class MineFragment : BaseVMFragment<MineViewModel>(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.main_fragment_mine
    }

    // Assigned in initView; onClick and the updateBalanceCompleted observer both use it, so
    // initView must run before either.
    private lateinit var refreshMoneyAnim:ObjectAnimator
    // Maps AchievementBean items to AchievementItemViewDelegate; its item list is replaced on each
    // user update.
    private val mAchievementAdapter = MultiTypeAdapter().apply {
        register(AchievementBean::class.java, AchievementItemViewDelegate())
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        rvAchievementList.adapter = mAchievementAdapter
        // One full turn per 1000 ms. Left unstarted here; onClick starts it.
        refreshMoneyAnim = ObjectAnimator.ofFloat(ivRefreshMoney, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE // 设置无限循环
            interpolator = LinearInterpolator() // 设置匀速旋转
        }
        ivCs.setOnClickListener(this)
        ivSetting.setOnClickListener(this)
        ivEdit.setOnClickListener(this)
        tvMsg.setOnClickListener(this)

        // Special users never see the level entry.
        if (AppConfigHolder.isSpecialUser()) {
            tvLevel.visibility = View.GONE
        } else{
            tvLevel.visibility = View.VISIBLE
        }
        tvLevel.setOnClickListener(this)
        tvInvite.setOnClickListener(this)
        val inviteImg = AppConfigHolder.globalConfig?.invite_entrance_img

        // A missing config or a blank image URL both hide the invite entry.
        if (inviteImg.isNullOrBlank()) {
            tvInvite.visibility = View.GONE
        } else {
            tvInvite.visibility = View.VISIBLE
            ImageLoader.loadImage(AppConfigHolder.globalConfig?.invite_entrance_img,tvInvite)
        }
        tvMoney.setOnClickListener(this)
        ivRefreshMoney.setOnClickListener(this)
        tvTopUp.setOnClickListener(this)
        tvWithdraw.setOnClickListener(this)
        // The comparison with true makes a null config or null support_game hide the entry. The
        // listener is attached only when the entry is shown.
        if (AppConfigHolder.globalConfig?.support_game?.contains(BettingRecordTypeEnum.THIRD_GAME.value()) == true && !AppConfigHolder.isSpecialUser()) {
            tvExchange.visibility = View.VISIBLE
            tvExchange.setOnClickListener(this)
        } else {
            tvExchange.visibility = View.GONE
        }
        navMyBag.setOnClickListener(this)
        navBarGuard.setOnClickListener(this)
        navBarMyFollow.setOnClickListener(this)
        navBarCsd.setOnClickListener(this)
        navBarHelpCenter.setOnClickListener(this)
        navBarAccountRecord.setOnClickListener(this)
        navBarBettingRecord.setOnClickListener(this)
        navBarInviteStatistics.setOnClickListener(this)
        navBarHomeManagement.setOnClickListener(this)
        navBarAnchorZoom.setOnClickListener(this)
        layoutAchievement.setOnClickListener(this)
        layoutMyLevel.setOnClickListener(this)
        // Special users also get a different anchor entry title, and onClick sends that entry to
        // the anchor space instead of the recruit request.
        if (AppConfigHolder.isSpecialUser()) {
            navBarGuard.visibility = View.GONE
            tvTopUp.visibility = View.GONE
            navBarBettingRecord.visibility = View.GONE
            navBarAnchorZoom.titleTextView.text = getString(R.string.main_anchor_space)
        } else {
            navBarGuard.visibility = View.VISIBLE
            tvTopUp.visibility = View.VISIBLE
            navBarAnchorZoom.titleTextView.text = getString(R.string.main_recruiting_anchor)
        }
    }

    override fun initViewModel(vm: MineViewModel) {
        // Setting repeatCount to 0 lets the animator finish rather than loop. Once it ends,
        // isStarted is false and another refresh tap is accepted.
        vm.updateBalanceCompleted.observe(this) {
            refreshMoneyAnim.repeatCount = 0
        }
        // A new message shows the dot and also fetches the achievement notice info.
        vm.newSysMsg.observe(this) {
            if (it) {
                ivUnreadDot.visibility = View.VISIBLE
                vm.getAchievementNoticeInfo()
            } else ivUnreadDot.visibility = View.GONE
        }
        // Runs on every user update. A null user turns each field below into null, empty or
        // default values.
        UserLiveData.getInstance().observe(this) {
            uavMineAvatar.setAvatarWithFrame(it?.avatar, it?.avatar_border)
            tvName.text = it?.nickname
            ImageLoader.loadUserBadge(it?.type,it?.vip,ivVip)
            tvLevelInfo.text = it?.vip_name
            ImageLoader.loadCurrencyIcon(ivCoinIcon)
            // Only sex == 1 gives the male icon; any other value, null included, gives the female
            // one.
            val isMale = it?.sex == 1
            ivGender.setImageResource( if (isMale) R.drawable.main_ic_man_large else R.drawable.main_ic_woman_large)
            tvMoney.text = MoneyFormat.format(it?.balance)
            // For show_id 12345 the text is "ID：12345" and the span covers indices 3 to 8; a null
            // show_id renders as "ID：null".
            val idText = "ID：${it?.show_id}"
            val spannable = SpannableString(idText)
            // 跳过 "ID：" 前缀，只给 ID 加下划线
            spannable.setSpan(UnderlineSpan(), 3, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tvId.text = spannable
            // The listener is replaced on every update, so it always copies the latest show_id.
            // Without an attached context nothing is copied or toasted.
            tvId.clickWithTrigger { _ ->
                context?.apply {
                    SystemHelper.copyToClipboard(this, it?.show_id)
                    Toaster.show(R.string.common_id_copyed)
                }
            }
            // A null or empty icon list shows the placeholder text instead of the list.
            if (it?.achievement_icon.isNullOrEmpty()) {
                tvAchievementInfo.visibility = View.VISIBLE
                rvAchievementList.visibility = View.GONE
            } else {
                tvAchievementInfo.visibility = View.GONE
                rvAchievementList.visibility = View.VISIBLE
                mAchievementAdapter.apply {
                    // Not null here, because this branch runs only for a non-empty list.
                    items = it?.achievement_icon!!
                }.notifyDataSetChanged()
            }
            // Writes only when the value changes. This keeps the newSysMsg observer from firing
            // again and repeating getAchievementNoticeInfo. A null user counts as no unread.
            if (vm.newSysMsg.value != (it?.have_unread == 1)) vm.newSysMsg.value = (it?.have_unread == 1)
        }
        // Called after all observers are registered, so the response reaches them.
        vm.updateUserInfo()
    }

    override fun viewModel(): Class<MineViewModel> {
        return MineViewModel::class.java
    }

    override fun onClick(v: View?) {
        // Enter and exit calls bracket the whole dispatch; every id, known or not, passes through
        // both.
        WsActionMonitor.onClickEventEnter(this, "com.selreria.main.feature.main.mine.MineFragment", v)
        when (v?.id) {
            R.id.ivCs -> RouteNavigator.openCustomerService()
            R.id.tvMsg -> {
                RouteNavigator.openMessage()
                // Clears the dot as soon as the message screen opens, before any fresh user info
                // arrives.
                mViewModel.newSysMsg.postValue(false)
            }
            R.id.tvLevel -> RouteNavigator.openMyLevel()
            R.id.tvInvite -> RouteNavigator.openInvite()
            R.id.ivSetting -> RouteNavigator.openSetting()
            R.id.ivEdit -> RouteNavigator.openEditInfo(activity)
            // Taps while the icon is spinning are ignored, so only one balance request runs at a
            // time. The spin lasts until updateBalanceCompleted fires.
            R.id.ivRefreshMoney,R.id.tvMoney -> if (!refreshMoneyAnim.isStarted) {
                refreshMoneyAnim.repeatCount = ValueAnimator.INFINITE // 一直刷新到请求结束
                refreshMoneyAnim.start()
                mViewModel.updateBalance()
            }

            R.id.tvTopUp -> RouteNavigator.openTopup(activity, "main_mine")
            R.id.tvExchange -> RouteNavigator.openScoreExchange("")
            R.id.tvWithdraw -> RouteNavigator.openWithdraw(childFragmentManager)

            R.id.navMyBag -> RouteNavigator.openBackpack(activity)
            R.id.layoutAchievement -> RouteNavigator.openAchieved(activity)
            R.id.layoutMyLevel -> RouteNavigator.openMyLevel()
            R.id.navBarGuard -> RouteNavigator.openGuard()
            R.id.navBarMyFollow -> RouteNavigator.openFollow()
            R.id.navBarCsd -> RouteNavigator.openCustomerService()
            R.id.navBarHelpCenter -> RouteNavigator.openHelpList()
            R.id.navBarAccountRecord -> RouteNavigator.openAccRecord()
            R.id.navBarBettingRecord -> RouteNavigator.openBettingRecord()
            R.id.navBarInviteStatistics -> RouteNavigator.openInviteStatistics()
            R.id.navBarHomeManagement -> RouteNavigator.openRoomManage()
            // Non-special users trigger a view-model request here instead of direct navigation.
            R.id.navBarAnchorZoom -> if (AppConfigHolder.isSpecialUser()) {
                RouteNavigator.openAnchorSpace()
            } else {
                mViewModel.getAnchorRecruit()
            }
        }
        WsActionMonitor.onClickEventExit(this)
    }

}

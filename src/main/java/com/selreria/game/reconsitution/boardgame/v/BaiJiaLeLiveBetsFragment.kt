/*
 * Drives one live betting panel with eight bet items: it maps each bet view to a server bet key
 * and back, and keeps that panel in step with the BoardGameViewModel. The key tables in
 * getMatchBetItemKey, getMatchBetView and getMatchBettingAmountView, and the two arrays, must list
 * the same eight items, with both arrays in the same order. initViewModel observes game info, the
 * current round, the last round, awards and the drawing state, and each observer rewrites the
 * shared header views (tvState, tvResult, tvResultState, viewGameResult). initMenu wires the
 * slide-out menu, and close and bet-record requests leave the panel as fragment results.
 */
package com.selreria.game.reconsitution.boardgame.v

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.game.R
import com.selreria.game.bean.enums.BaiJiaLeBetItemKeyEnum
import com.selreria.game.bean.enums.CardsStatusEnum
import com.selreria.game.feature.game.award.AwardHistoryDialogFragment
import com.selreria.game.reconsitution.boardgame.vm.BoardGameViewModel
import com.selreria.game.ui.widget.LiveRoomGamePagerStatusView
import com.selreria.game.ui.widget.bet.BoardGameBetItemView
import com.selreria.game.ui.widget.game_results.BaiJiaLeBoardGameResult
import com.selreria.game.utils.GameTimeUtils
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import kotlinx.coroutines.delay

/**
 * 显示百家乐游戏下注区
 */
class BaiJiaLeLiveBetsFragment : BaseBoardGameFragment() {

    override fun getLayoutId(): Int {
        return R.layout.game_dialog_fragment_bai_jia_le
    }

    /**
     * Found through the fragment's view, so this is null before the view is created or after it is
     * destroyed.
     */
    override fun getContentView(): View? {
        return view?.findViewById(R.id.clContent)
    }

    override fun coinRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.rvCoins)
    }

    /**
     * Turns a tapped view's id into its bet key. A null view or any other id gives null, so that
     * click maps to no bet. For example, a tap on tvHe gives ZHUANGXIAN_HE.value().
     */
    override fun getMatchBetItemKey(v: View?): String? {
        return when (v?.id) {
            R.id.tvBig -> BaiJiaLeBetItemKeyEnum.DAXIAO_DA.value()
            R.id.tvSmall -> BaiJiaLeBetItemKeyEnum.DAXIAO_XIAO.value()
            R.id.tvXian -> BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_XIAN.value()
            R.id.tvHe -> BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_HE.value()
            R.id.tvZhuang -> BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_ZHUANG.value()
            R.id.tvXianDui -> BaiJiaLeBetItemKeyEnum.DUIZI_XIAN.value()
            R.id.tvZhuangDui -> BaiJiaLeBetItemKeyEnum.DUIZI_ZHUANG.value()
            R.id.tvDuiZi -> BaiJiaLeBetItemKeyEnum.DUIZI_OR.value()
            else -> null
        }
    }

    /**
     * This is the reverse of getMatchBetItemKey. An unknown key returns null before any view
     * lookup, so callers such as the game info observer skip keys this panel has no view for.
     */
    override fun getMatchBetView(key: String?): BoardGameBetItemView? {
        val id = when (key) {
            BaiJiaLeBetItemKeyEnum.DAXIAO_DA.value() -> R.id.tvBig
            BaiJiaLeBetItemKeyEnum.DAXIAO_XIAO.value() -> R.id.tvSmall
            BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_XIAN.value() -> R.id.tvXian
            BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_HE.value() -> R.id.tvHe
            BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_ZHUANG.value() -> R.id.tvZhuang
            BaiJiaLeBetItemKeyEnum.DUIZI_XIAN.value() -> R.id.tvXianDui
            BaiJiaLeBetItemKeyEnum.DUIZI_ZHUANG.value() -> R.id.tvZhuangDui
            BaiJiaLeBetItemKeyEnum.DUIZI_OR.value() -> R.id.tvDuiZi
            else -> return null
        }
        return view?.findViewById(id)
    }

    /**
     * Uses the same key table as getMatchBetView, but returns the amount label shown under each
     * bet item.
     */
    override fun getMatchBettingAmountView(key: String?): TextView? {
        val id = when (key) {
            BaiJiaLeBetItemKeyEnum.DAXIAO_DA.value() -> R.id.tvBigBettingAmount
            BaiJiaLeBetItemKeyEnum.DAXIAO_XIAO.value() -> R.id.tvSmallBettingAmount
            BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_XIAN.value() -> R.id.tvXianBettingAmount
            BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_HE.value() -> R.id.tvHeBettingAmount
            BaiJiaLeBetItemKeyEnum.ZHUANGXIAN_ZHUANG.value() -> R.id.tvZhuangBettingAmount
            BaiJiaLeBetItemKeyEnum.DUIZI_XIAN.value() -> R.id.tvXianDuiBettingAmount
            BaiJiaLeBetItemKeyEnum.DUIZI_ZHUANG.value() -> R.id.tvZhuangDuiBettingAmount
            BaiJiaLeBetItemKeyEnum.DUIZI_OR.value() -> R.id.tvDuiZiBettingAmount
            else -> return null
        }
        return view?.findViewById(id)
    }

    /**
     * Uses view!!, so calling this without a live view throws. Index i here pairs with index i in
     * getArrayBettingAmountView.
     */
    override fun getArrayBetView(): Array<BoardGameBetItemView> {
        return arrayOf(
            view!!.findViewById(R.id.tvBig),
            view!!.findViewById(R.id.tvSmall),
            view!!.findViewById(R.id.tvXian),
            view!!.findViewById(R.id.tvHe),
            view!!.findViewById(R.id.tvZhuang),
            view!!.findViewById(R.id.tvXianDui),
            view!!.findViewById(R.id.tvZhuangDui),
            view!!.findViewById(R.id.tvDuiZi)
        )
    }

    override fun getArrayBettingAmountView(): Array<TextView> {
        return arrayOf(
            view!!.findViewById(R.id.tvBigBettingAmount),
            view!!.findViewById(R.id.tvSmallBettingAmount),
            view!!.findViewById(R.id.tvXianBettingAmount),
            view!!.findViewById(R.id.tvHeBettingAmount),
            view!!.findViewById(R.id.tvZhuangBettingAmount),
            view!!.findViewById(R.id.tvXianDuiBettingAmount),
            view!!.findViewById(R.id.tvZhuangDuiBettingAmount),
            view!!.findViewById(R.id.tvDuiZiBettingAmount)
        )
    }

    /**
     * A retry reloads the game info with true. The second listener clicks the close icon, so it
     * ends in the same close result that initMenu sends.
     */
    override fun createStatusView(context: Context): StatusView {
        val view = LiveRoomGamePagerStatusView(context)
        view.setRetryListener {
            mViewModel.getInfo(true)
        }
        view.setOnRetryListener {
            getView()?.findViewById<ImageView>(R.id.ivClose)?.performClick()
        }
        return view
    }

    /**
     * Non-null by contract, so this throws if the view is gone.
     */
    override fun getBetCoinContainer(): ViewGroup {
        return view!!.findViewById(R.id.flBetCoinContainer)
    }

    /**
     * initMenu runs first, so menu visibility for special users is set before the rest of the
     * layout is touched.
     */
    override fun initView(view: View, savedInstanceState: Bundle?) {
        initMenu()
        ImageLoader.loadCurrencyIcon(getView()?.findViewById(R.id.ivCoinIcon))
        //设置名称文字颜色
        getView()!!.findViewById<BoardGameBetItemView>(R.id.tvXian).nameTv?.setTextColor(ResUtils.color(R.color.game_textColorXian))
        getView()!!.findViewById<BoardGameBetItemView>(R.id.tvZhuang).nameTv?.setTextColor(ResUtils.color(R.color.game_textColorZhuang))

        // Tapping the balance opens top-up, as on the other panels.
        getView()!!.findViewById<AppCompatTextView>(R.id.tvBalance).clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }
        // All eight bet views share this fragment as their click listener, so one handler gets
        // every bet tap and can tell them apart by view id, as getMatchBetItemKey does.
        getArrayBetView().forEach {
            it.setOnClickListener(this)
        }
        // INVISIBLE hides the bottom bar but keeps its space, unlike the GONE used in initMenu.
        if (AppConfigHolder.isSpecialUser()) {
            getView()!!.findViewById<View>(R.id.layoutBottom).visibility = View.INVISIBLE
        }
    }

    /**
     * The base observers are registered first, then this panel's own observers are added.
     */
    override fun initViewModel(vm: BoardGameViewModel) {
        super.initViewModel(vm)
        // The value is read from the singleton instead of the callback argument. When no user
        // value exists, the text is set to null.
        UserLiveData.getInstance().observe(this, {
            view!!.findViewById<AppCompatTextView>(R.id.tvBalance).text =
                UserLiveData.getInstance().value?.formatBalance()
        })

        // Each odds item whose key maps to a view is filled by showBetItem, and items with other
        // keys are skipped. The content area only becomes visible once non-null info arrives.
        vm.gameInfo.observeLongerLifecycle(this, { info ->
            if (info != null) {
                info.odds?.forEach { typeInfo ->
                    typeInfo.items?.forEach { infoItem ->
                        getMatchBetView(infoItem.key)?.let {
                            showBetItem(infoItem, it)
                        }
                    }
                }
                view!!.findViewById<ConstraintLayout>(R.id.clContent).visibility = View.VISIBLE
            }
        })
        vm.currentRound.observeLongerLifecycle(this, { info ->
            if (info != null) {
                // Only an explicit true locks betting. False or null shows the open state with a
                // countdown, and a null countdown is formatted as 0. Both branches use the same
                // text color.
                if (info.is_locking == true) {
                    view?.findViewById<TextView>(R.id.tvState)?.text =
                        this.getString(R.string.game_stop_betting)
                    view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
                } else {
                    view?.findViewById<TextView>(R.id.tvState)
                        ?.let {
                            it.text = "${
                                this.getString(R.string.game_opening_betting)
                            } ${GameTimeUtils.formatDuration((info.countdown ?: 0).toLong())}"
                        }
                    view?.findViewById<TextView>(R.id.tvState)?.setTextColor(ResUtils.color(R.color.theme_colorBtnNormal))
                }
            }
        })
        vm.lastRound.observeLongerLifecycle(this, { info ->
            if (info != null) {
                // A cancelled draw shows the cancel text and hides the result view. In any other
                // state the result view is hidden and shown again only when cards_dic is non-null,
                // so a round without cards leaves it hidden.
                if (info.cards_status == CardsStatusEnum.CANCEL_DRAW.value) {
                    view!!.findViewById<TextView>(R.id.tvResultState).visibility = View.VISIBLE
                    view!!.findViewById<BaiJiaLeBoardGameResult>(R.id.viewGameResult).visibility = View.INVISIBLE
                    view!!.findViewById<TextView>(R.id.tvResultState).text =
                        ResUtils.string(R.string.game_bet_record_state_cancel)
                } else {
                    view!!.findViewById<TextView>(R.id.tvResultState).visibility = View.GONE
                    view!!.findViewById<BaiJiaLeBoardGameResult>(R.id.viewGameResult).visibility = View.INVISIBLE
                    info.cards_dic?.let {
                        view!!.findViewById<BaiJiaLeBoardGameResult>(R.id.viewGameResult).showResult(
                            it
                        )
                        view!!.findViewById<BaiJiaLeBoardGameResult>(R.id.viewGameResult).visibility = View.VISIBLE
                    }
                }

            }
        })
        // Each winning key's bet view is bound to the view lifecycle. Keys with no matching view
        // are skipped.
        vm.doAward.observeLongerLifecycle(this, { it ->
            it.second?.win_key?.forEach { key ->
                getMatchBetView(key)?.bindLifecycle(this.viewLifecycleOwner)
            }
            // Entry 0 of cards_dic.default is compared with entry 1. If either entry is missing or
            // not a number, no result text is shown. For example, ["7","5"] gives 7 > 5, so the
            // text reads game_xian_win, and ["6","6"] gives game_drawn_game.
            val xianWin = it.second?.cards_dic?.default?.getOrNull(0)?.toIntOrNull()
            val zhuangWin = it.second?.cards_dic?.default?.getOrNull(1)?.toIntOrNull()
            if (xianWin != null && zhuangWin != null) {
                // The coroutine is tied to the view lifecycle, so the 3-second hide is dropped if
                // the view is destroyed first. An award arriving during that window rewrites the
                // text, but the earlier coroutine still hides it when its own delay ends.
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    view!!.findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.tvResult).text =
                        if (xianWin > zhuangWin) {
                            ResUtils.string(R.string.game_xian_win)
                        } else if (xianWin < zhuangWin) {
                            ResUtils.string(R.string.game_zhuang_win)
                        } else if (xianWin == zhuangWin) {
                            // Spreading an empty array passes no format arguments.
                            ResUtils.string(R.string.game_drawn_game, *arrayOf())
                        } else {
                            ""
                        }
                    delay(3000)
                    view!!.findViewById<TextView>(R.id.tvResult).visibility = View.GONE
                }
            }
        })
        // While a draw is running, the state text is shown in the highlight color, and both the
        // result view and the cancel text are hidden until lastRound updates them again.
        vm.inTheLottery.observeLongerLifecycle(this, {
            view?.findViewById<TextView>(R.id.tvState)?.text =
                ResUtils.string(R.string.game_in_the_lottery)
            view?.findViewById<TextView>(R.id.tvState)
                ?.setTextColor(ResUtils.color(R.color.theme_textColorHighlight))
            view!!.findViewById<BaiJiaLeBoardGameResult>(R.id.viewGameResult).visibility = View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tvResultState).visibility = View.GONE
        })
    }

    /**
     * The base handling runs first. ErrorCodeException codes "9030" and "9029" show the
     * unavailable state, and every other error shows the generic error. If mStatusView is not a
     * LiveRoomGamePagerStatusView, the safe casts do nothing.
     */
    override fun onPagerError(e: Exception) {
        super.onPagerError(e)
        if (e is ErrorCodeException) {
            if (e.code == "9030" || e.code == "9029") {
                (mStatusView as? LiveRoomGamePagerStatusView)?.showUnavailable()
            } else {
                (mStatusView as? LiveRoomGamePagerStatusView)?.showError()
            }
        } else {
            (mStatusView as? LiveRoomGamePagerStatusView)?.showError()
        }
    }

    /**
     * Special users get neither the close icon nor the bet-record entry. The menu is shown by
     * ivMenu and hidden by viewCancel, and each menu entry hides it before it acts.
     */
    private fun initMenu() {
        view?.findViewById<ImageView>(R.id.ivClose)
            ?.visibility = if (!AppConfigHolder.isSpecialUser()) View.VISIBLE else View.GONE

        view!!.findViewById<View>(R.id.viewMenu)
            .findViewById<AppCompatTextView>(R.id.tvBetRecord)
            .visibility = if (AppConfigHolder.isSpecialUser()) View.GONE else View.VISIBLE

        view?.findViewById<ImageView>(R.id.ivMenu)?.clickWithTrigger {
            view!!.findViewById<View>(R.id.viewMenu).visibility = View.VISIBLE
        }
        // The close request goes out with an empty bundle on the fragment manager that hosts this
        // fragment. A listener for this key must be registered there.
        view!!.findViewById<ImageView>(R.id.ivClose).clickWithTrigger {

            setFragmentResult(
                "request_key_listener_live_game_close",
                bundleOf()
            )
        }
        view?.findViewById<View>(R.id.viewMenu)?.findViewById<View>(R.id.viewCancel)
            ?.clickWithTrigger {
                view!!.findViewById<View>(R.id.viewMenu).visibility = View.GONE
            }
        val betRecord = view?.findViewById<View>(R.id.viewMenu)
            ?.findViewById<TextView>(R.id.tvBetRecord)
        val awardHistory = view?.findViewById<View>(R.id.viewMenu)
            ?.findViewById<TextView>(R.id.tvAwardHistory)
        val playRule = view?.findViewById<View>(R.id.viewMenu)
            ?.findViewById<TextView>(R.id.tvPlayRule)
        betRecord?.clickWithTrigger {
            view!!.findViewById<View>(R.id.viewMenu).visibility = View.GONE
            // Unlike close, this result goes to the activity's fragment manager and carries the
            // LOTTERY record type.
            activity?.supportFragmentManager?.setFragmentResult(
                "request_key_listener_show_betting_record",
                bundleOf("bundle_key_listener_show_betting_record" to BettingRecordTypeEnum.LOTTERY.value())
            )
        }
        awardHistory?.clickWithTrigger {
            view!!.findViewById<View>(R.id.viewMenu).visibility = View.GONE
            // The award history dialog is opened for the current game type, as a child of this
            // fragment, with an empty tag.
            val dialogFragment =
                AwardHistoryDialogFragment(mGameType)
            dialogFragment.show(childFragmentManager, "")
        }
        playRule?.clickWithTrigger {
            view!!.findViewById<View>(R.id.viewMenu).visibility = View.GONE
            // The rule text is fetched through the view model, and the callback opens it in a
            // rich-text page titled with the play-rule string.
            mViewModel.getExplain(mGameType) { content ->
                RouteNavigator.openRichTextWithActivity(
                    ResUtils.string(R.string.game_play_rule),
                    content,
                    activity
                )
            }
        }
    }
}

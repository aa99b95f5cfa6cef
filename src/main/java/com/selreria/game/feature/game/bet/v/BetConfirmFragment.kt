/*
 * Confirms a list of pending bets for one game round and submits them. The screen lists each bet
 * and lets the user swipe a bet away or tap it to change its chips within the configured
 * single-bet limits. It also offers a multiplier, and compute redraws the bet count and total
 * after every change. A countdown built from the round's countdown and is_locking fields shows
 * whether betting is open, and BetSocketListener moves the round forward on socket messages or on
 * game info pushed by the view model. onBet encodes the list into play and content strings for the
 * view model, reports the result through callback and closes the host dialog on success.
 */
package com.selreria.game.feature.game.bet.v

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.data.enums.MessageActionEnum
import com.selreria.common.gson.GsonHolder
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.MessageListener
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.game.R
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetWSEvent
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.custom.MaxHeightRecyclerView
import com.selreria.game.dialog.AmountInputDialogFragment
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.itemview.BetsSelectItemView
import com.selreria.game.utils.GameBetUtils
import com.selreria.game.utils.GameTimeUtils
import com.selreria.theme.ui.support.VerticalDecoration
import com.selreria.theme.ui.widgets.GradientRoundedButton
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener

/**
 * betItemList is edited in place by swipes, amount edits and multiplier changes, so the caller's
 * list reflects them; dialog is the host that gets dismissed, and orderId is passed through
 * unchanged to the bet call.
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetConfirmFragment(private val gameType: String,
                         internal var round: BetRound,
                         private val betItemList: MutableList<BetItemInfo>,
                         private val liveUid: String = "0",
                         private var mMultiple: Int = 1,
                         private var dialog: DialogFragment? = null,
                         private val isBlackStyle: Boolean = false,
                         private val orderId: String? = null,
                         private val callback: ((Boolean) -> Unit)? = null
) : BaseVMFragment<GameBetsMainViewModel>(), View.OnClickListener {
    /**
     * Replaced each time updateRoundState starts a new countdown, and cancelled in onDestroy.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Multiplier values from config, by position: entry i labels the i-th of five radio buttons,
     * and an empty entry leaves its button unlabelled.
     */
    private val multipleArray = mutableListOf<String>()
    private val multiTypeAdapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * Defaults used when config gives no limit; the amount dialog accepts both bounds, so with a
     * minimum of 2 an amount of 2 is taken and 1 is rejected.
     */
    private var minLimitCostInSingle: Long = 2
    private var maxLimitCostInSingle: Long = Long.MAX_VALUE

    /**
     * Registered with WebSocketService in onActivityCreated and removed in onDestroy, so socket
     * messages reach this fragment only in between.
     */
    private val mEventListener = BetSocketListener(this)


    override fun getLayoutId() = R.layout.game_fragment_bet_confirm

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        WebSocketService.addListener(mEventListener)
    }

    override fun viewModel() = GameBetsMainViewModel::class.java

    override fun initView(view: View, savedInstanceState: Bundle?) {

        if (isBlackStyle) {

            requireView().findViewById<TextView>(R.id.tvTitle).setTextColor(ResUtils.color(R.color.theme_colorWhite))
            requireView().findViewById<ConstraintLayout>(R.id.llRoot).background = ResourcesCompat.getDrawable(resources, R.drawable.game_shape_live_dialog_bg, null)
            requireView().findViewById<LinearLayout>(R.id.llBottom).setBackgroundColor(ResUtils.color(R.color.game_color_f2343434))
            requireView().findViewById<TextView>(R.id.tvTotalBets).setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.tvBetIssue).setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.tvBalance).setTextColor(Color.WHITE)

            // Only children that are RadioButtons get the white text and black-style selector; any
            // other child fails the safe cast and is skipped.
            val betMultiple = requireView().findViewById<RadioGroup>(R.id.rgBetMultiple)
            val childCount = betMultiple.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val radioButton = betMultiple[i] as? RadioButton
                    radioButton?.let {
                        it.setTextColor(ResourcesCompat.getColor(it.resources, R.color.theme_colorWhite, null))
                        it.background = ResourcesCompat.getDrawable(it.resources, R.drawable.game_selector_bg_bet_multiple_black_style, null)
                    }
                }
            }
            requireView().findViewById<MaxHeightRecyclerView>(R.id.rvBetSelect).setBackgroundColor(ResUtils.color(R.color.game_color_f2343434))
        }

        this.view?.findViewById<MaxHeightRecyclerView>(R.id.rvBetSelect)?.let {
            val itemDecoration = VerticalDecoration()
            itemDecoration.dividerHeight = SmartUtil.dp2px(1f)
            if (isBlackStyle) {
                itemDecoration.color = ResUtils.color(R.color.theme_colorActionDialogPartingLine)
            } else {
                itemDecoration.color = ResUtils.color(R.color.theme_colorPartingLine)
            }
            itemDecoration.margin = SmartUtil.dp2px(15f)
            it.addItemDecoration(itemDecoration)
        }

        // Config values override the defaults field by field; a null field keeps the current
        // value.
        ZodiacOrder.getConfig()?.bet?.let {
            it.min_single_chip?.let { minMoney ->
                minLimitCostInSingle = minMoney
            }
            it.max_single_chip?.let { maxMoney ->
                maxLimitCostInSingle = maxMoney
            }
            // multipleArray must be filled here before initMultiple runs at the end of initView.
            it.multiple?.let { multiple ->
                multipleArray.clear()
                multipleArray.addAll(multiple)
            }
        }

        this.view?.findViewById<ImageView>(R.id.ivDialogClose)?.let {
            it.setOnClickListener(this)
        }
        this.view?.findViewById<GradientRoundedButton>(R.id.btnBet)?.let {
            it.setOnClickListener(this)
        }

        multiTypeAdapter.register(BetItemInfo::class.java, BetsSelectItemView(isBlackStyle))
        this.view?.findViewById<MaxHeightRecyclerView>(R.id.rvBetSelect)?.let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // onItemMove accepts moves without reordering betItemList. onItemDismiss removes the
        // swiped item only when its position is still inside the list, then recomputes the totals
        // either way.
        val mOnItemMoveListener = object : OnItemMoveListener {
            override fun onItemMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
                return true
            }

            override fun onItemDismiss(srcHolder: RecyclerView.ViewHolder) {
                val srcPos = srcHolder.adapterPosition
                if (betItemList.size > srcPos) {
                    betItemList.removeAt(srcPos)
                    multiTypeAdapter.notifyItemRemoved(srcPos)
                }
                compute()
            }
        }
        this.view?.findViewById<MaxHeightRecyclerView>(R.id.rvBetSelect)?.let {
            it.setOnItemMoveListener(mOnItemMoveListener)
        }

        this.view?.findViewById<MaxHeightRecyclerView>(R.id.rvBetSelect)?.let {
            // Tapping a row opens an amount dialog with the hint "min - max". An amount outside
            // the limits only shows a toast and leaves the dialog open. An accepted amount becomes
            // the row's coin, redraws that row, updates the total and closes the dialog.
            it.setOnItemClickListener { _, position ->
                val betMoneyDialogFragment = AmountInputDialogFragment.newInstance(ResUtils.string(R.string.game_modify_chips), "$minLimitCostInSingle - $maxLimitCostInSingle",
                        { money, dialog ->
                            if (money < minLimitCostInSingle) {
                                // 低于最低限额
                                Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
                            } else if (money > maxLimitCostInSingle) {
                                // 高于最高限额
                                Toaster.show(ResUtils.string(R.string.common_input_correct_amount))
                            } else {
                                // Guards against the list having shrunk, for example by a swipe,
                                // while the dialog was open.
                                if (betItemList.size > position) {
                                    betItemList[position].coin = money
                                    multiTypeAdapter.notifyItemChanged(position)
                                    compute()

                                    dialog.dismiss()
                                }
                            }
                        })
                betMoneyDialogFragment.show(childFragmentManager, "")
            }
        }

        // Swipe must be on for onItemDismiss to ever fire.
        this.view?.findViewById<MaxHeightRecyclerView>(R.id.rvBetSelect)?.isItemViewSwipeEnabled = true
        this.view?.findViewById<MaxHeightRecyclerView>(R.id.rvBetSelect)?.adapter = multiTypeAdapter

        // The adapter gets the list itself, so removals and edits stay in step with it.
        multiTypeAdapter.items = betItemList
        multiTypeAdapter.notifyDataSetChanged()

        ImageLoader.loadCurrencyIcon(this.view?.findViewById<ImageView>(R.id.ivCoinIcon))
        // initMultiple comes last because it reads multipleArray from config and its initial check
        // triggers updateMultiple.
        updateBalance()
        initMultiple()
    }



    /**
     * Balance text follows user data changes. Game info from the view model goes through the same
     * listener path as socket messages. The closing calls start the first countdown and show the
     * first total.
     */
    override fun initViewModel(vm: GameBetsMainViewModel) {
        UserLiveData.getInstance().observe(viewLifecycleOwner) {
            updateBalance()
        }
        vm.updateGameInfo.observe(this) { msgStr ->
            // 收到游戏开奖推送,停止下注/开始下注
            msgStr?.let {
                mEventListener.onMessage(it)
            }
        }
        updateRoundState()
        compute()
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.ivDialogClose -> {
                dialog?.dismiss()
            }
            R.id.btnBet -> {
                onBet()
            }
        }
    }

    /**
     * Cancelling the timer keeps onFinish from calling the view model after destruction; removing
     * the listener stops socket updates to this instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer?.cancel()
        WebSocketService.removeListener(mEventListener)
    }

    /**
     * Shows the game name and round number, then either starts a countdown or shows betting as
     * stopped. A countdown only runs when is_locking is exactly false and countdown is positive:
     * countdown 30 gives 30000 ms with a tick per second. Null, zero or a lock takes the else
     * branch.
     */
    internal fun updateRoundState() {
        this.view?.findViewById<TextView>(R.id.tvBetIssue)?.let {
            it.text = getString(R.string.game_name_and_round, GameBetUtils.getLangString(gameType),
                round.number
            )
        }

        round.run {
            val millis = (countdown ?: 0) * 1000L
            // Drops any pending delayed update first, so each call leaves at most the one it
            // schedules.
            mViewModel.cancelDelayUpdateGameState()
            if (is_locking == false && millis > 0) {
                // The old timer is cancelled before replacement so two timers never write the
                // state label.
                mCountDownTimer?.let { timer ->
                    timer.cancel()
                }
                mCountDownTimer = object : CountDownTimer(millis, 1000) {
                    // When time runs out the round is marked locked and the view model is asked
                    // for a delayed game-state update.
                    override fun onFinish() {
                        mViewModel.delayUpdateGameState(gameType)
                        this@BetConfirmFragment.view?.findViewById<TextView>(R.id.tvBetState)?.let { tv ->
                            tv.text = getString(R.string.game_stop_betting)
                        }
                        is_locking = true
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        is_locking = false
                        this@BetConfirmFragment.view?.findViewById<TextView>(R.id.tvBetState)?.let { tv ->
                            val prefix = getString(R.string.game_opening_betting)
                            // Label is the open-betting text plus the remaining whole seconds
                            // formatted by GameTimeUtils, for example 29999 ms gives 29 seconds.
                            tv.text = prefix + " " + GameTimeUtils.formatDuration(millisUntilFinished /1000)
                        }
                    }
                }
                mCountDownTimer?.start()
            } else {
                mViewModel.delayUpdateGameState(gameType)
                mCountDownTimer?.let { timer ->
                    timer.cancel()
                }
                this@BetConfirmFragment.view?.findViewById<TextView>(R.id.tvBetState)?.let { tv ->
                    tv.text = getString(R.string.game_stop_betting)
                }
            }
        }

    }

    /**
     * Recomputes the total first so validation sees the current items and multiplier; a missing
     * user passes a balance of 0.0.
     */
    private fun onBet() {
        val totalCost = compute()
        if (GameBetUtils.validateBet(activity, round, UserLiveData.getInstance().value?.balance?:0.0, totalCost, betItemList)) {
            val gameTypeEnum = GameTypeEnum.getGameTypeValue(gameType)
            val betNumbers = StringBuilder()
            val betContents = StringBuilder()
            val betPlays = mutableMapOf<String, String>()

            // Each item adds "key:coin;" to betContents. For SONIC4D ALL_4D items the play key
            // plus "@" goes first. For double bet types the key is split on "_", so key "A_12"
            // with coin 5 gives "A@12:5;". betPlays collects distinct non-blank play keys.
            betItemList.forEach {
                val playKey = it.betPlayKey
                if (!playKey.isNullOrBlank()) {
                    betPlays[playKey] = playKey
                }
                if (gameTypeEnum == GameTypeEnum.SONIC4D.value() && it.betPlayKey == BetTypeEnum.ALL_4D.value) {
                    betContents.append(it.betPlayKey + "@")
                }
                var key = it.key
                if (GameBetUtils.isDoubleBetType(gameType, it.betPlayKey)) {
                    val keyParts = it.key?.split("_")
                    betContents.append(keyParts?.getOrNull(0) + "@")
                    key = keyParts?.getOrNull(1)
                }
                betContents.append(key)
                betContents.append(":")
                betContents.append(it.coin)
                betContents.append(";")
            }
            // For SONIC4D and HE_NEI only the text before the first "-" is sent, so "4D-BIG"
            // becomes "4D". Each play is followed by ";".
            betPlays.forEach {
                var play = it.key
                if (gameTypeEnum == GameTypeEnum.SONIC4D.value() || gameTypeEnum == GameTypeEnum.HE_NEI.value()) {
                    play = it.key.split("-")[0]
                }
                if (!play.isNullOrBlank()) {
                    betNumbers.append(play)
                    betNumbers.append(";")
                }
            }

            // A null round number is sent as an empty string.
            val roundNo = round.number ?: ""
            mViewModel.bet(liveUid, gameType, betNumbers.toString(),
                roundNo,
                betContents.toString(),
                mMultiple, betItemList,
                orderId) { success ->
                callback?.invoke(success)
                // callback hears both outcomes, but only success shows the toast and closes the
                // dialog.
                if (success) {
                    Toaster.show(getString(R.string.game_bet_success))
                    // 关闭当前页窗口
                    dialog?.dismiss()
                }
            }
        }
    }

    /**
     * Shows null text when no user data is loaded.
     */
    private fun updateBalance() {
        this.view?.findViewById<TextView>(R.id.tvBalance)?.let {
            it.text = UserLiveData.getInstance().value?.formatBalance()
        }
    }

    /**
     * The multiplier is kept both in mMultiple, for compute and the bet call, and on every item,
     * so the rows redraw with it.
     */
    private fun updateMultiple(multiple: Int) {
        mMultiple = multiple
        betItemList.forEach {
            it.betMultiple = multiple
        }
        multiTypeAdapter.items = betItemList
        multiTypeAdapter.notifyDataSetChanged()
        compute()
    }

    /**
     * Total is the sum of coins times the multiplier: coins 10 and 20 at multiplier 3 give count 2
     * and total 90. An empty list shows 0 bets and 0.
     */
    private fun compute(): Double {
        val betCount = betItemList.size
        val singleBetCostSum = betItemList.sumOf { it.coin.toDouble() }
        val totalCost = singleBetCostSum * mMultiple
        val view = view?.findViewById<TextView>(R.id.tvTotalBets)
        view?.text = getString(R.string.game_bets_total, betCount.toString(), MoneyFormat.format(totalCost.toDouble()))
        return totalCost.toDouble()
    }

    /**
     * With no configured multipliers the whole group is hidden and mMultiple stays as constructed.
     * Otherwise each non-empty entry labels and shows its button, and entries past the fifth have
     * no button. The button whose value equals mMultiple is checked, or the first button when none
     * match.
     */
    private fun initMultiple() {
        if (multipleArray.isEmpty()) {
            val view = view?.findViewById<RadioGroup>(R.id.rgBetMultiple)
            view?.visibility = View.GONE
        } else {
            var checkedButton: RadioButton? = this.view?.findViewById(R.id.rbBetMultiple1)
            multipleArray.forEachIndexed { i, s ->
                if (s.isNotEmpty()) {
                    val multiple = ResUtils.string(R.string.game_bet_x_times, s)
                    val view = when(i) {
                        0 -> this.view?.findViewById<RadioButton>(R.id.rbBetMultiple1)
                        1 -> this.view?.findViewById<RadioButton>(R.id.rbBetMultiple2)
                        2 -> this.view?.findViewById<RadioButton>(R.id.rbBetMultiple3)
                        3 -> this.view?.findViewById<RadioButton>(R.id.rbBetMultiple4)
                        4 -> this.view?.findViewById<RadioButton>(R.id.rbBetMultiple5)
                        else -> null
                    }
                    if (mMultiple == s.toInt()) {
                        checkedButton = view
                    }
                    view?.text = multiple
                    view?.visibility = View.VISIBLE
                }
            }
            // Maps the checked button back to its array position; an empty entry or an index past
            // the array end leaves multiplier 1. Example: with ["1","2","5"], checking the third
            // button sets 5.
            this.view?.findViewById<RadioGroup>(R.id.rgBetMultiple)?.setOnCheckedChangeListener { _, checkedId ->
                var multiple = 1
                try {
                    if (checkedId == R.id.rbBetMultiple1) {
                        if (multipleArray[0].isNotEmpty()) {
                            multiple = multipleArray[0].toInt()
                        }
                    } else if (checkedId == R.id.rbBetMultiple2) {
                        if (multipleArray[1].isNotEmpty()) {
                            multiple = multipleArray[1].toInt()
                        }
                    } else if (checkedId == R.id.rbBetMultiple3) {
                        if (multipleArray[2].isNotEmpty()) {
                            multiple = multipleArray[2].toInt()
                        }
                    } else if (checkedId == R.id.rbBetMultiple4) {
                        if (multipleArray[3].isNotEmpty()) {
                            multiple = multipleArray[3].toInt()
                        }
                    } else if (checkedId == R.id.rbBetMultiple5) {
                        if (multipleArray[4].isNotEmpty()) {
                            multiple = multipleArray[4].toInt()
                        }
                    }
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
                updateMultiple(multiple)
            }

            // Checked after the listener is attached, so the initial selection also runs through
            // updateMultiple.
            checkedButton?.isChecked = true
        }

    }

    /**
     * Parses each message into BetWSEvent on the calling thread, then handles it on the UI thread;
     * if the fragment has no activity the event is dropped.
     */
    @ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
    class BetSocketListener(private val fragment: BetConfirmFragment) : MessageListener {
        private val gson: Gson = GsonHolder.gson

        override fun onMessage(msg: String) {
            val event = gson.fromJson(msg, BetWSEvent::class.java)
            fragment.activity?.runOnUiThread {
                handleAction(event, fragment)
            }
        }

        /**
         * Only events for this fragment's game are used. GAME_DO_AWARD moves to the next round
         * number and countdown, unlocked, unless the round already has that number, so a repeated
         * award message is ignored. GAME_LOCK_AWARD locks the round, which makes updateRoundState
         * show betting as stopped. Other actions change nothing.
         */
        private fun handleAction(event: BetWSEvent, fragment: BetConfirmFragment) {
            val action = event.action
            val msgBody = event.data
            msgBody?.let {
                val ev = it.msg_body
                ev?.let { body ->
                    if (fragment.gameType == body.game) {
                        if (action == MessageActionEnum.GAME_DO_AWARD.value() && fragment.round.number != body.next_round_game_number) {
                            fragment.round.number = body.next_round_game_number
                            fragment.round.countdown = body.next_round_countdown
                            fragment.round.is_locking = false
                            fragment.updateRoundState()
                        } else if(action == MessageActionEnum.GAME_LOCK_AWARD.value()) {
                            fragment.round.is_locking = true
                            fragment.updateRoundState()
                        }
                    }
                }

            }

        }

    }

}

/*
 * Runs a betting screen for a single game: it loads the game's odds through GameBetsMainViewModel,
 * shows the current round's countdown, lets the user pick bet items, and sends the picks to a
 * confirmation dialog. The view model's betGameInfo feeds mBetGameInfo, and showAllBettingBar then
 * lays the odds out either as plain bars in llBetContent or as tabs over a single grid in
 * rvBetItems. Every pick passes through onItemClick into mSelectedMap, and compute refreshes the
 * total after each change. generateBetItemList turns the selection into bets, using a different
 * shape for 4D play, for the HE_NEI GUO_GUAN play and for all other play. Socket messages and view
 * model updates both go through mWsListener, and special_lock countdowns cover the locked tab with
 * tvLockShade.
 */
package com.selreria.game.feature.game.bet.v

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.tabs.TabLayout
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.BaseVMActivity
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.GameTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.service.WebSocketService
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.common.utils.ScreenUtils
import com.selreria.game.R
import com.selreria.game.bean.bet.BetGameInfo
import com.selreria.game.bean.bet.BetItemInfo
import com.selreria.game.bean.bet.BetRound
import com.selreria.game.bean.bet.BetTypeInfo
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.dialog.HeNeiResultDialogFragment
import com.selreria.game.dialog.TaiResultDialogFragment
import com.selreria.game.feature.game.bet.vm.GameBetsMainViewModel
import com.selreria.game.itemview.bet.betting.BettingItemViewDelegate
import com.selreria.game.itemview.bet.betting.items.HangItemViewDelegate
import com.selreria.game.itemview.bet.betting.items.ToToBettingItemViewDelegate
import com.selreria.game.ui.widget.bet.BettingBarView
import com.selreria.game.utils.GameBetUtils
import com.selreria.theme.ui.support.SCommonItemDecoration
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.game_activity_bets_main.*
import kotlin.random.Random

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
@Route(path = "/game/bets_main_activity")
class BetsMainActivity : BaseVMActivity<GameBetsMainViewModel>() {

    /**
     * Latest game info from the view model. The odds lists inside it are stamped with betPlayKey
     * and coin before they are drawn.
     */
    var mBetGameInfo: BetGameInfo? = null
    /**
     * Countdown for the current round. It is cancelled before each replacement and again in
     * onDestroy.
     */
    var mCountDownTimer: CountDownTimer? = null

    @JvmField
    var gameType: String = ""
    /**
     * Stake for each bet. initCoin overwrites this default of 2 with the stored coin or the first
     * configured coin.
     */
    var mCoin: Long = 2L

    /**
     * Selected items keyed by item key, in the order they were picked. The GUO_GUAN bet key and
     * the 4D scan in generateBetItemList follow this order.
     */
    private var mSelectedMap = linkedMapOf<String, BetItemInfo>()

    /**
     * Returns the 4D odds while the 4D tab is selected and the normal odds otherwise. As a side
     * effect it shows or hides the 4D prize panel, so each call also updates the UI.
     */
    private fun currentOdds(): List<BetTypeInfo>? {
        return if (is4DPlay()) {
            cl4DOdds.visibility = View.VISIBLE
            mBetGameInfo?.odds4DList
        } else {
            cl4DOdds.visibility = View.GONE
            mBetGameInfo?.odds
        }
    }

    /**
     * Shows the bet count and the total on screen and returns the total. A 4D bet counts as one
     * only when every ball has a pick, and GUO_GUAN always counts as one. In other play the count
     * is the number of picks, so mCoin 2 with three picks gives 6.
     */
    internal fun compute(): Double {
        val count: Int
        if (is4DPlay()) {
            count = if (isCheckAll4DItem()) 1 else 0
        } else {
        if (isHeNeiGuoGuanPlay()) {
            count = 1
        } else {
            count = mSelectedMap.size
        }
        }
        // This is a Long times an Int, so the total stays a whole number until the conversion to
        // Double on return.
        val computed = mCoin * count

        val display = getString(
            R.string.game_bets_total, count.toString(), MoneyFormat.format(computed.toString())
        )
        tvBettingAmount.text = display

        return computed.toDouble()
    }

    /**
     * Turns the current selection into the bets sent for confirmation. Each bet is a clone, so
     * changing a key here leaves the items in the adapters untouched.
     */
    private fun generateBetItemList(): ArrayList<BetItemInfo> {
        val betItems = arrayListOf<BetItemInfo>()
        if (is4DPlay()) {
            // An incomplete 4D pick yields no bets, which matches the count of 0 that compute
            // reports for it.
            if (!isCheckAll4DItem()) {
                return betItems
            }
            // one bet whose key joins the chosen digit of each of the four balls with "&"
            val checkItems = arrayOf("", "", "", "")
            var blankItem: BetItemInfo? = null
            for ((key, item) in mSelectedMap) {
                // The first selected item is cloned as a template that carries the odds and the
                // coin. Its key is replaced below.
                if (blankItem == null) {
                    blankItem = item.clone()
                }
                when {
                    // Only the last character of the key is kept as the digit. Keys ending in 3,
                    // 7, 0 and 9 under the four ball prefixes give the key 3&7&0&9.
                    key.startsWith("4d_qiu1") -> checkItems[0] = key.last().toString()
                    key.startsWith("4d_qiu2") -> checkItems[1] = key.last().toString()
                    key.startsWith("4d_qiu3") -> checkItems[2] = key.last().toString()
                    key.startsWith("4d_qiu4") -> checkItems[3] = key.last().toString()
                }
            }
            blankItem?.run {
                this.key = ""
                for ((index, value) in checkItems.withIndex()) {
                    this.key += "$value${if (index != checkItems.lastIndex) "&" else ""}"
                }
                // The 4D bet takes its play key from oddsInfoFor4D rather than from the template
                // item.
                betPlayKey = mBetGameInfo?.oddsInfoFor4D?.betPlayKey
                betItems.add(this)
            }
        } else if (isHeNeiGuoGuanPlay()) {
            // one pass-through bet holding the selected numbers separated by ","
            val keys = StringBuilder()
            // The first selected item is the template. With nothing selected, blankItem is null
            // and no bet is added.
            val blankItem: BetItemInfo? = mSelectedMap.values.firstOrNull()?.clone()
            mSelectedMap.entries.forEachIndexed { index, entry ->
                keys.append(entry.key.split("_").getOrNull(1))
                if (index < mSelectedMap.size - 1) {
                    keys.append(",")
                }
            }
            blankItem?.run {
                // The prefix names the number of selections. Three picks give guoguan-3_12,34,56,
                // and any count other than 2 to 4 leaves the prefix empty, so the key starts with
                // an underscore.
                val keyPrefix = when(mSelectedMap.size){
                    2 -> "guoguan-2"
                    3 -> "guoguan-3"
                    4 -> "guoguan-4"
                    else -> ""
                }
                this.key = "${keyPrefix}_$keys"
                betItems.add(this)
            }
        } else {
            // In ordinary play every selected item becomes its own bet, in the order it was
            // picked.
            for ((_, item) in mSelectedMap) {
                betItems.add(item.clone())
            }
        }
        return betItems
    }

    private val mOnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        // On a tab change the old selection is cleared first, because currentOdds may now return a
        // different list. The new tab's content is then drawn and its lock state is checked.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            LogUtils.i("onTabSelected -> text:${tab?.text} position:${tab?.position}")
            doEmpty()
            tab?.run {
                currentOdds()?.let { updateBetItems(it, position) }
            }
            checkTabLock()
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Wires up the header, the buttons and the toolbar menu, then shows the balance and the coin.
     * The socket listener added here is removed in onDestroy.
     */
    override fun initView() {
        setCustomTitle(ZodiacOrder.lookupText(gameType))
        WebSocketService.addListener(mWsListener)
        // Tapping a past result opens the result dialog for HE_NEI or TAI. Other game types get no
        // dialog.
        headerView.setResultClickListener { gameResult ->
            if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.HE_NEI.value()) {
                val resultDialog = HeNeiResultDialogFragment.newInstance(gameResult)
                resultDialog.show(supportFragmentManager, "HeNeiResultDialogFragment")
            } else if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.TAI.value()) {
                val resultDialog = TaiResultDialogFragment.newInstance(gameResult)
                resultDialog.show(supportFragmentManager, "TaiResultDialogFragment")
            }

        }
        ivRandom.setOnClickListener {
            onMachineSelection()

        }
        ivClear.clickWithTrigger {
            doEmpty()
        }
        // The menu icon is added to the toolbar, and the click handler that opens
        // BetsMenuDialogFragment is attached to the toolbar itself.
        findViewById<Toolbar>(R.id.toolbar)?.run {
            val imageView = ImageView(this@BetsMainActivity)
            imageView.setImageResource(R.mipmap.ic_menu)
            val layoutParam = Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT,
                Gravity.END or Gravity.CENTER_VERTICAL
            )
            setPadding(0, 0, SmartUtil.dp2px(20f), 0)
            clickWithTrigger {
                val fragment = BetsMenuDialogFragment.newInstance(gameType)
                fragment.show(supportFragmentManager, "")
            }
            addView(imageView, layoutParam)
        }
        btnBet.clickWithTrigger {

            // A missing user counts as a balance of 0.0. The check then happens in
            // GameBetUtils.validateBet, together with the round, the total and the bets.
            val balance = UserLiveData.getInstance().value?.balance ?: 0.0
            val betItems = generateBetItemList()
            // compute also refreshes the total on screen, so the confirm path and the display use
            // the same number.
            val totalAmount = compute()
            if (GameBetUtils.validateBet(this, mBetGameInfo?.current_round, balance, totalAmount, betItems)) {
                // The confirmation needs a round. Without current_round nothing is shown, even
                // when validation passed.
                val round = mBetGameInfo?.current_round?.run {
                    BetRound(this@BetsMainActivity.gameType, number, is_locking, countdown)
                }
                round?.let {
                    val fragment = BetConfirmDialogFragment(
                        this.gameType, round, betItems,
                        callback = { success ->
                            if (success) doEmpty()
                        })
                    fragment.show(supportFragmentManager, "BetConfirmDialogFragment")
                }
            }
        }
        tvBalance.clickWithTrigger {
            RouteNavigator.openTopup(this)
        }
        tvLockShade.clickWithTrigger {
        }
        ImageLoader.loadCurrencyIcon(ivCoinIcon)
        updateBalance()
        initCoin()
    }

    override fun viewModel() = GameBetsMainViewModel::class.java

    /**
     * Connects the view model to this screen. Balance changes refresh the balance label, and new
     * game info stamps the odds and redraws the board.
     */
    override fun initViewModel(vm: GameBetsMainViewModel) {
        vm.bindWsService(this, this)
        UserLiveData.getInstance().observe(this) { user ->
            updateBalance()
        }
        vm.betGameInfo.observe(this) {
            mBetGameInfo = it
            // gameType is replaced by the value from the server, so every later type check uses
            // that value.
            gameType = it?.game_type.orEmpty()
            setCustomTitle(it?.game_cname.orEmpty())
            showHeader(it?.current_round, it?.last_round)
            // Each item gets its parent type's key as betPlayKey and the current stake as coin.
            // handle4DItemSelected and the 4D bet key rely on betPlayKey.
            it?.odds4DList?.let { odds4DList ->
                odds4DList.forEach { item ->
                    item.items?.forEach {
                        it.betPlayKey = item.key
                        it.coin = mCoin
                    }
                }
                mBetGameInfo?.odds4DList = odds4DList
            }
            it?.odds?.let { odds ->
                odds.forEach { item ->
                    item.items?.forEach {
                        it.betPlayKey = item.key
                        it.coin = mCoin
                    }
                }
                mBetGameInfo?.odds = odds
                // The 4D prize labels and the GUO_GUAN odds labels are only set inside the normal
                // odds branch, so they stay unchanged when odds is null.
                mBetGameInfo?.oddsInfoFor4D?.let { oddsInfo4D ->
                    tv4DOdds1.text = "${ZodiacOrder.lookupText("prize_level_4d")}:${oddsInfo4D.prize_level_4d}"
                    tv4DOdds2.text = "${ZodiacOrder.lookupText("prize_level_3d")}:${oddsInfo4D.prize_level_3d}"
                    tv4DOdds3.text = "${ZodiacOrder.lookupText("prize_level_2d")}:${oddsInfo4D.prize_level_2d}"
                    tv4DOdds4.text = "${ZodiacOrder.lookupText("prize_level_4dbb")}:${oddsInfo4D.prize_level_4dbb}"
                }
                val list = mBetGameInfo?.oddsInfoForHeiNeiGuoGuan
                if (list != null) {
                    // The three GUO_GUAN odds are read by position, 0 to 2. A shorter list passes
                    // null to the placeholder.
                    tv2GuanOdds.text = ResUtils.string(R.string.game_2_guan_odds_placeholder, list.getOrNull(0)?.odds)
                    tv3GuanOdds.text = ResUtils.string(R.string.game_3_guan_odds_placeholder, list.getOrNull(1)?.odds)
                    tv4GuanOdds.text = ResUtils.string(R.string.game_4_guan_odds_placeholder, list.getOrNull(2)?.odds)
                }
                currentOdds()?.run {
                    showAllBettingBar(this)
                }
            }
        }
        vm.updateGameInfo.observe(this) {
            it?.run {
                // Updates from the view model go through the same listener as socket messages, so
                // both take one path.
                mWsListener.onMessage(it)
            }
        }
        // Requests the game for whatever gameType holds at this moment. compute then shows a zero
        // total until items are picked.
        vm.getGame(gameType)
        compute()
    }

    override fun layoutId() = R.layout.game_activity_bets_main

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTimer?.cancel()
        WebSocketService.removeListener(mWsListener)
    }

    override fun createStatusView(context: Context): StatusView {
        return super.createStatusView(context).apply {
            setRetryListener {
                mViewModel.getGame(gameType)
            }
        }
    }

    /**
     * Error codes 9029 and 9030 both show an empty page with the maintenance image and the
     * server's message. Any other error gets the default error page.
     */
    override fun onPagerError(throwable: Exception) {
        if (throwable is ErrorCodeException && throwable.code == "9029") {
            onPagerEmpty(ResUtils.drawable(R.mipmap.game_ic_game_under_maintenance), throwable.message)
        } else if (throwable is ErrorCodeException && throwable.code == "9030") {
            onPagerEmpty(ResUtils.drawable(R.mipmap.game_ic_game_under_maintenance), throwable.message)
        } else {
            super.onPagerError(throwable)
        }
    }

    private var mWsListener = BetWSMessageListener(this)

    /**
     * Shows either the running countdown or the closed state for the current round. A round with a
     * countdown of 45 seconds runs a LockCountdownTimer of 45000 ms.
     */
    internal fun showHeader(currentRound: BetRound?, lastRound: BetRound?) {
        currentRound?.run {
            val roundNo = getString(R.string.game_current_round, number)
            val countdown = (currentRound.countdown ?: 0) * 1000L

            // Any pending delayed state update is dropped first, because onClosing schedules a new
            // one when the round is closed.
            mViewModel.cancelDelayUpdateGameState()
            // A null is_locking counts as locked, the same as true. The round is also closed when
            // no time is left.
            if (countdown <= 0 || is_locking != false) {
                mCountDownTimer?.cancel()
                onClosing(roundNo)
            } else {
                headerView.showLastRound(
                    this@BetsMainActivity.gameType, getString(R.string.game_last_round, lastRound?.number),
                    lastRound?.cards_dic, lastRound?.number, lastRound?.tip, lastRound?.cards_status
                )
                headerView.showCountdown(roundNo, null)
                mCountDownTimer?.cancel()
                mCountDownTimer = LockCountdownTimer(currentRound, this@BetsMainActivity, roundNo, countdown)
                mCountDownTimer?.start()
            }
        }
    }

    /**
     * Shows the drawing and stop-betting states and asks the view model to reload the game state
     * after a delay.
     */
    internal fun onClosing(roundNo: String?) {
        headerView.showDrawing(roundNo, getString(R.string.game_in_the_lottery))
        headerView.showStopBetting(roundNo, getString(R.string.game_stop_betting_dit))
        mViewModel.delayUpdateGameState(gameType)
    }

    /**
     * True when two round numbers give different draw-date texts from
     * GameBetUtils.getDrawDateText.
     */
    internal fun isNewYear(gameNumber: String?, nextRoundGameNumber: String?): Boolean {
        return GameBetUtils.getDrawDateText(gameNumber) != GameBetUtils
            .getDrawDateText(nextRoundGameNumber)
    }

    /**
     * Deselects every picked item before clearing the map, so the shared items lose their selected
     * flag. The redraw and the total are skipped when there are no odds yet.
     */
    internal fun doEmpty() {
        mSelectedMap.forEach {
            it.value.isSelected = false
        }
        mSelectedMap.clear()
        if (currentOdds() != null) {
            notifyDataChanged()
            compute()
        }

    }

    /**
     * Refreshes the single grid and every BettingBarView child, because a selection can sit in
     * either of them.
     */
    private fun notifyDataChanged() {
        rvBetItems.adapter?.notifyDataSetChanged()
        val childCount = llBetContent.childCount
        for (i in 0 until childCount) {
            (llBetContent.getChildAt(i) as? BettingBarView)?.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Fills the board with random picks after clearing the old ones. With more than one tab, only
     * the bet types of the selected tab are used.
     */
    private fun onMachineSelection() {
        doEmpty()
        val betTypes: List<BetTypeInfo>? = if (is4DPlay()) {
            currentOdds()
        } else if (tabPlayType.tabCount > 1) {
            val list = mutableListOf<BetTypeInfo>()
            val selectTag = tabPlayType.getTabAt(tabPlayType.selectedTabPosition)?.tag
            if (selectTag == null) {
                // the untagged tab holds every bet type that has no tab of its own
                val tabTags = HashMap<String?, String>()
                for (i in 0 until tabPlayType.tabCount) {
                    tabPlayType.getTabAt(i)?.tag?.let {
                        tabTags[it.toString()] = it.toString()
                    }
                }
                currentOdds()?.forEach {
                    if (!tabTags.containsKey(it.key)) {
                        list.add(it)
                    }
                }
            } else {
                currentOdds()?.forEach {
                    if (selectTag == it.key) {
                        list.add(it)
                    }
                }
            }
            list
        } else {
            currentOdds()
        }
        // GUO_GUAN draws from the first bet type only. When it has at least four items, it keeps
        // drawing until it holds four different keys.
        if (isHeNeiGuoGuanPlay()) {
            betTypes?.getOrNull(0)?.items?.let { items ->
                // pass-through play picks four different numbers
                val randomItems = LinkedHashMap<String, BetItemInfo>()
                if (items.size >= 4) {
                    while (randomItems.size < 4) {
                        val item = items.getOrNull(Random.nextInt(0, items.size)) ?: continue
                        val key = item.key
                        if (key != null && !randomItems.containsKey(key)) {
                            item.isSelected = true
                            randomItems[key] = item
                        }
                    }
                }
                for ((key, item) in randomItems) {
                    mSelectedMap[key] = item
                }
            }
        } else if (betTypes != null) {
            // Other play picks one random item per bet type. Types with no items are skipped.
            for (betType in betTypes) {
                val items = betType.items ?: continue
                if (items.isEmpty()) continue
                val item = items[Random.nextInt(0, items.size)]
                val key = item.key
                if (!key.isNullOrBlank()) {
                    item.isSelected = true
                    mSelectedMap[key] = item
                } else {
                    val firstItem = items.getOrNull(0)
                    val firstKey = firstItem?.key
                    if (firstItem != null && !firstKey.isNullOrBlank()) {
                        firstItem.isSelected = true
                        mSelectedMap[firstKey] = firstItem
                    }
                }
            }
        }
        // Selection flags were set on the items themselves, so the adapters only need a redraw.
        notifyDataChanged()
        compute()
    }

    private fun updateBalance() {
        tvBalance.text = UserLiveData.getInstance().value?.formatBalance()
    }

    /**
     * Sets up the stake button and the starting stake. A stored coin of 0 or less falls back to
     * the first configured coin, or to the default of 2 when none is configured.
     */
    private fun initCoin() {

        tvCoin.clickWithTrigger {
            // The dialog reports the new coin through CoinChangeListener on this activity.
            val changeCoinDialog = ChangeCoinDialogFragment(mCoin, false, CoinChangeListener(this@BetsMainActivity))
            changeCoinDialog.show(supportFragmentManager, "")
        }
        var selectedCoin = SPHelper.getSelectedCoin(this)
        val coins =
            ZodiacOrder.getConfig()?.bet?.coins
        if (selectedCoin <= 0) {
            selectedCoin = if (!coins.isNullOrEmpty()) {
                coins.get(0)
            } else {
                mCoin
            }
        }
        mCoin = selectedCoin
        // The colour and background of the stake label both depend on where mCoin sits in the
        // configured coins, as decided by GameBetUtils.
        val coinColor = ResUtils.color(GameBetUtils.getDefaultCoinColor(mCoin, coins))
        tvCoin.setTextColor(coinColor)
        tvCoin.setBackgroundResource(GameBetUtils.coinIconFor(mCoin, coins))
        tvCoin.text = MoneyFormat.formatKMLong(mCoin)
    }

    /**
     * When the selected tab's tag is one of the locked keys, the selection is cleared and
     * tvLockShade covers the board. Otherwise the shade is hidden, and a null key array changes
     * nothing.
     */
    internal fun onTabLockOfKey(keys: Array<String>?) {
        val selectTab = tabPlayType.getTabAt(tabPlayType.selectedTabPosition)
        val tag = selectTab?.tag
        if (keys != null) {
            val show = keys.any {
                tag == it
            }
            if (show) {
                doEmpty()
            }
            LogUtils.i("special_lock -> current tab tag:$tag , visibility:$show")
            tvLockShade.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    /**
     * Applies each special lock whose countdown has reached zero or less. Locks without a
     * countdown are skipped.
     */
    private fun checkTabLock(){
        LogUtils.i("special_lock -> checkTabLock")
        mBetGameInfo?.special_lock?.forEach {
            val countdown = it.countdown?.toLong() ?: return@forEach
            LogUtils.i("special_lock -> checkTabLock countdown:$countdown")
            if (countdown <= 0) {
                onTabLockOfKey(it.keys)
            }
        }
    }

    /**
     * Chooses between tabs and plain bars for each game type. HE_NEI always uses tabs, SONIC4D
     * uses them only when it has 4D play, and PINGPANG and TAI use them only when a bet type is a
     * double type.
     */
    private fun showAllBettingBar(betTypes: List<BetTypeInfo>) {

        if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.HE_NEI.value()) {
            showTabBettingItems(betTypes)
        } else if (GameTypeEnum.SONIC4D.value() == GameTypeEnum.getGameTypeValue(gameType) &&
            mBetGameInfo?.has4dPlay() == true) {
            showTabBettingItems(betTypes)
        }  else if (GameTypeEnum.PINGPANG.value() == GameTypeEnum.getGameTypeValue(gameType)) {
            var showTab = false
            betTypes.forEach {
                if (GameBetUtils.isDoubleBetType(gameType, it.key)) {
                    showTab = true
                }
            }
            if (showTab) {
                showTabBettingItems(betTypes)
            } else {
                showItemBettingBar(betTypes)
            }
        } else if (GameTypeEnum.TAI.value() == GameTypeEnum.getGameTypeValue(gameType)) {
            var showTab = false
            betTypes.forEach {
                if (GameBetUtils.isDoubleBetType(gameType, it.key)) {
                    showTab = true
                }
            }
            if (showTab) {
                showTabBettingItems(betTypes)
            } else {
                showItemBettingBar(betTypes)
            }
        }
        else {
            showItemBettingBar(betTypes)
        }
    }


    /**
     * Draws each bet type as a BettingBarView in llBetContent and reuses the existing children by
     * index. SONIC4D's 4d type and the double types are skipped, because those are drawn by the
     * tabs or the grid.
     */
    private fun showItemBettingBar(betTypes: List<BetTypeInfo>) {
        llBetContent.visibility = View.VISIBLE
        layoutHeNei.visibility = View.GONE
        if (llBetContent.childCount > 0) {
            // Extra children are cut from the end, so three types after five bars removes the last
            // two bars.
            if (llBetContent.childCount > betTypes.size) {
                val extraSize = llBetContent.childCount - betTypes.size
                llBetContent.removeViews(llBetContent.childCount - extraSize, extraSize)
            }
        }
        for ((index, item) in betTypes.withIndex()) {
            val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
            if ((GameTypeEnum.SONIC4D.value() == gameTypeValue && item.key == "4d") ||
                GameBetUtils.isDoubleBetType(gameType, item.key)) continue
            val layoutManager = GameBetUtils.createSpanLayoutManager(this, item.key, gameType)
            val decoration = getItemDecoration(item, layoutManager)
            // Reuses the child at the same index when it is a BettingBarView. Otherwise a new bar
            // is appended.
            val bettingBarView = (llBetContent.getChildAt(index) as? BettingBarView) ?: BettingBarView(this).apply {
                llBetContent.addView(this)
            }
            val adapter = MultiTypeAdapter()
            item.key?.also { key ->
                GameBetUtils.getBetTypeTitle(item.key, mBetGameInfo?.game_type)?.also {
                    bettingBarView.setTitle(it)
                }
                item.items?.also {
                    bettingBarView.visibility = View.VISIBLE
                    bettingBarView.layoutManager = layoutManager
                    // Three delegates are registered for BetItemInfo, and BettingDelegateResolver
                    // chooses one for each item based on the game type.
                    adapter.register(BetItemInfo::class.java).to(
                        BettingItemViewDelegate(key, onItemClick = this@BetsMainActivity::onItemClick),
                        ToToBettingItemViewDelegate(onItemClick = this@BetsMainActivity::onItemClick),
                        HangItemViewDelegate(onItemClick = this@BetsMainActivity::onItemClick)
                    ).withKotlinClassLinker(BettingDelegateResolver(gameTypeValue))
                    bettingBarView.adapter = adapter
                    decoration?.let {
                        bettingBarView.addItemDecoration(it)
                    }
                    adapter.items = it
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Builds the tabs once per game type, then draws the selected tab. The hot tab has no tag, and
     * every other tab is tagged with its bet type key, which onMachineSelection and
     * isHeNeiGuoGuanPlay rely on.
     */
    private fun showTabBettingItems(betTypes: List<BetTypeInfo>) {
        if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.HE_NEI.value()) {
            // Tabs are built only while the area is hidden, so later data updates keep the
            // existing tabs and the chosen position.
            if (layoutHeNei.visibility != View.VISIBLE) {
                layoutHeNei.visibility = View.VISIBLE
                tabPlayType?.visibility = View.VISIBLE
                tabPlayType?.tabMode = TabLayout.MODE_FIXED
                tabPlayType?.removeAllTabs()
                // The listener is removed before it is added, so it is never registered twice.
                tabPlayType?.removeOnTabSelectedListener(mOnTabSelectedListener)
                tabPlayType?.addOnTabSelectedListener(mOnTabSelectedListener)
                var initHotTab = false
                // The HE_NEI hot tab is added only when at least one bet type is not a double
                // type.
                betTypes.forEach {
                    if (!GameBetUtils.isDoubleBetType(gameType, it.key)) {
                        initHotTab = true
                        return@forEach
                    }
                }
                if (initHotTab) {
                    val tab = tabPlayType?.newTab()
                    tab?.text = getString(R.string.game_hot)
                    tabPlayType?.addTab(tab!!)
                }
                betTypes.forEach {
                    if (GameBetUtils.isDoubleBetType(gameType, it.key)) {
                        val tab2 = tabPlayType?.newTab()
                        tab2?.text = GameBetUtils.getLangText(it.key)
                        tabPlayType?.addTab(tab2!!)
                        tab2?.tag = it.key
                    }
                }
            }
        } else if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.SONIC4D.value()) {
            // SONIC4D always gets exactly two tabs: hot at position 0 and 4D at position 1, tagged
            // "4d". is4DPlay depends on this order.
            val tabCnt = mBetGameInfo?.odds?.size ?: 0
            if (mBetGameInfo?.has4dPlay() == true && tabCnt > 0) {
                if (tabPlayType?.visibility != View.VISIBLE) {
                    tabPlayType?.visibility = View.VISIBLE
                    tabPlayType?.tabMode = TabLayout.MODE_FIXED
                    tabPlayType?.removeAllTabs()
                    tabPlayType?.removeOnTabSelectedListener(mOnTabSelectedListener)
                    tabPlayType?.addOnTabSelectedListener(mOnTabSelectedListener)
                    val tab = tabPlayType?.newTab()
                    tab?.text = getString(R.string.game_hot)
                    tabPlayType?.addTab(tab!!)
                    val tab2 = tabPlayType?.newTab()
                    tab2?.text = "4D"
                    tabPlayType?.addTab(tab2!!)
                    tab2?.tag = "4d"
                }
            } else {
                tabPlayType?.visibility = View.GONE
            }
        }
        else if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.PINGPANG.value()) {
            if (tabPlayType?.visibility != View.VISIBLE) {
                tabPlayType?.visibility = View.VISIBLE
                tabPlayType?.tabMode = TabLayout.MODE_FIXED
                tabPlayType?.removeAllTabs()
                tabPlayType?.removeOnTabSelectedListener(mOnTabSelectedListener)
                tabPlayType?.addOnTabSelectedListener(mOnTabSelectedListener)
                val tabHot = tabPlayType?.newTab()
                tabHot?.text = getString(R.string.game_hot)
                tabPlayType?.addTab(tabHot!!)

                betTypes.forEach {
                    if (GameBetUtils.isDoubleBetType(gameType, it.key)) {
                        val tab2 = tabPlayType?.newTab()
                        tab2?.text = GameBetUtils.getLangText(it.key)
                        tabPlayType?.addTab(tab2!!)
                        tab2?.tag = it.key
                    }
                }
            }
        } else if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.TAI.value()) {

            if (tabPlayType?.visibility != View.VISIBLE) {
                tabPlayType?.visibility = View.VISIBLE
                tabPlayType?.tabMode = TabLayout.MODE_FIXED
                tabPlayType?.removeAllTabs()
                tabPlayType?.removeOnTabSelectedListener(mOnTabSelectedListener)
                tabPlayType?.addOnTabSelectedListener(mOnTabSelectedListener)
                val tabHot = tabPlayType?.newTab()
                tabHot?.text = getString(R.string.game_hot)
                tabPlayType?.addTab(tabHot!!)

                betTypes.forEach {
                    if (GameBetUtils.isDoubleBetType(gameType, it.key)) {
                        val tab2 = tabPlayType?.newTab()
                        tab2?.text = GameBetUtils.getLangText(it.key)
                        tabPlayType?.addTab(tab2!!)
                        tab2?.tag = it.key
                    }
                }
            }
        }

        // The selected tab is drawn straight away, without waiting for a tab selection event.
        if (betTypes.isNotEmpty()){
            LogUtils.i("onTabSelected -> showTabBettingItems position:${tabPlayType.selectedTabPosition}")
            updateBetItems(betTypes, tabPlayType.selectedTabPosition)
        }
    }

    /**
     * Draws the content of the selected tab. HE_NEI looks up the bet type at the tab position, and
     * SONIC4D draws the whole list that currentOdds chose for the tab.
     */
    private fun updateBetItems(betItems: List<BetTypeInfo>, selectedPosition: Int) {
        if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.HE_NEI.value()) {
            val betType = betItems.getOrNull(selectedPosition)
            if (GameBetUtils.isDoubleBetType(gameType, betType?.key)) {
                betType?.run {
                    show99Type(this)
                }
            } else {
                betType?.run {
                    showItemBettingBar(listOf(betType))
                }
            }
        } else if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.SONIC4D.value()) {
            showItemBettingBar(betItems)
        } else if (GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.PINGPANG.value()
            || GameTypeEnum.getGameTypeValue(gameType) == GameTypeEnum.TAI.value()) {
            // PINGPANG and TAI find the type whose key equals the selected tab's tag. Only a
            // double type is shown in the single grid, and the hot tab falls through to the plain
            // bars.
            var typeTag = tabPlayType?.getTabAt(selectedPosition)?.tag
            var expectItem : BetTypeInfo? = null
            betItems.forEach {
                if (GameBetUtils.isDoubleBetType(gameType, typeTag?.toString())
                    && it.key == typeTag?.toString()) {
                    expectItem = it
                }
            }
            if (expectItem != null) {
                show99Type(expectItem!!)
            } else {
                showItemBettingBar(betItems)
            }
        }
    }

    /**
     * Records a tap from any delegate. A selected item is added and a deselected one is removed,
     * and the total is refreshed even when the item has no key.
     */
    private fun onItemClick(itemInfo: BetItemInfo?) {
        val itemKey = itemInfo?.key
        val betPlayKey = itemInfo?.betPlayKey
        if (itemInfo != null && itemKey != null) {
            if (itemInfo.isSelected) {
                // In 4D play this drops the earlier pick for the same ball before the new one is
                // stored. Storing first would let the removal drop the new pick too, since its key
                // would share the same prefix.
                handle4DItemSelected(betPlayKey)
                mSelectedMap[itemKey] = itemInfo
            } else {
                mSelectedMap.remove(itemKey)
            }
        }
        compute()
    }

    /**
     * Checks for the SONIC4D game with the second tab selected, which is the 4D tab built in
     * showTabBettingItems.
     */
    private fun is4DPlay(): Boolean {
        return GameTypeEnum.SONIC4D.value() == GameTypeEnum.getGameTypeValue(gameType) &&
                tabPlayType.selectedTabPosition == 1
    }

    /**
     * Checks for the HE_NEI game when the selected tab is tagged GUO_GUAN.
     */
    private fun isHeNeiGuoGuanPlay(): Boolean {
        val selectTab = tabPlayType.getTabAt(tabPlayType.selectedTabPosition)
        val tag = selectTab?.tag
        return GameTypeEnum.HE_NEI.value() == GameTypeEnum.getGameTypeValue(gameType) &&
                tag == BetTypeEnum.GUO_GUAN.value
    }

    /**
     * True only when every bet type in the current odds has a selected key starting with that
     * type's key. An empty or missing odds list gives false.
     */
    private fun isCheckAll4DItem(): Boolean {
        var checkAll = false
        currentOdds()?.forEach {
            val keyPrefix = it.key
            var checkOne = false
            mSelectedMap.forEach {
                if (keyPrefix?.let { key -> it.key.startsWith(key) } == true) {
                    checkOne = true
                }
            }
            if (!checkOne) {
                return false
            } else {
                checkAll = true
            }

        }
        return checkAll
    }

    /**
     * Gives each 4D ball a single pick by removing every selected key that starts with the tapped
     * item's betPlayKey. It redraws the bars only when something was removed.
     */
    private fun handle4DItemSelected(itemKey: String?) {
        if (is4DPlay()) {
            val needRemoveItem = mutableListOf<String>()
            mSelectedMap.forEach {
                if (itemKey != null && it.key.startsWith(itemKey)) {
                    needRemoveItem.add(it.key)
                }
            }
            if (needRemoveItem.isNotEmpty()) {
                needRemoveItem.forEach {
                    mSelectedMap.get(it)?.isSelected = false
                    mSelectedMap.remove(it)
                }
                currentOdds()?.run {
                    showAllBettingBar(this)
                }
            }
        }
    }

    /**
     * Shows one bet type in the single grid rvBetItems and hides the bars. GUO_GUAN shows the
     * three pass odds, and any other type shows the odds of its first item.
     */
    private fun show99Type(betType: BetTypeInfo) {
        layoutHeNei.visibility = View.VISIBLE
        llBetContent.visibility = View.GONE
        if (betType.key == BetTypeEnum.GUO_GUAN.value) {
            clGuoguanOdds.visibility = View.VISIBLE
            tvOdd.visibility = View.GONE
        } else {
            clGuoguanOdds.visibility = View.GONE
            tvOdd.visibility = View.VISIBLE
            tvOdd.text = ResUtils.string(R.string.game_odds_placeholder, betType?.items?.getOrNull(0)?.odds)
        }
        if (betType.items != null) {
            // The old decorations are removed before a new one is added, so that spacing does not
            // stack up over repeated draws.
            val decorationItem = rvBetItems?.itemDecorationCount
            if (decorationItem != null && decorationItem > 0) {
                for (i in 0 until decorationItem) {
                    rvBetItems?.removeItemDecorationAt(i)
                }
            }
            var layoutManager = GameBetUtils.createSpanLayoutManager(this, betType.key, gameType)
            val decoration = getItemDecoration(betType, layoutManager)
            if (decoration != null) {
                rvBetItems?.addItemDecoration(decoration)
            }

            rvBetItems?.layoutManager = layoutManager
            val adapter = MultiTypeAdapter()
            rvBetItems?.adapter = adapter
            // A single delegate is registered here, with the type's key and false passed as its
            // second argument.
            adapter.register(
                BetItemInfo::class.java,
                BettingItemViewDelegate(betType?.key ?: "", false, this::onItemClick)
            )
            adapter.items = betType.items!!
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Picks the grid spacing for a bet type. The M12, W24, TOTO_36 and LIVE_48 games use fixed
     * decorations for some keys, and every other game has its spacing worked out from the screen
     * width.
     */
    private fun getItemDecoration(
            item: BetTypeInfo,
            layoutManager: GridLayoutManager
    ): RecyclerView.ItemDecoration? {
        val gameTypeValue = GameTypeEnum.getGameTypeValue(gameType)
        if (gameTypeValue == GameTypeEnum.M12.value()
                || gameTypeValue == GameTypeEnum.W24.value() || gameTypeValue == GameTypeEnum.TOTO_36.value()
                || gameTypeValue == GameTypeEnum.LIVE_48.value()
        ) {
            return when (item.key) {
                BetTypeEnum.LIANG_MIAN.value,
                BetTypeEnum.HAO_DUAN.value -> {
                    return BetsItemDecorationFirstTwo()
                }
                BetTypeEnum.SE_BO.value -> {
                    return BetsItemDecorationExceptLast()
                }
                BetTypeEnum.WEI_ZHI.value -> {
                    return BetsItemDecorationFirstTwoAndLast()
                }
                else -> {
                    SCommonItemDecoration.builder().forViewType(0).spacing(0, 0, false, false)
                            .commit().build()
                }
            }
        }

        // A null key gives no decoration.
        return item.key?.let {
            val rowPadding = when (it) {
                BetTypeEnum.TOU_2_WEI.value,
                BetTypeEnum.WEI_2_WEI.value,
                BetTypeEnum.WEI_SHU_2_WEI.value,
                BetTypeEnum.WEI_SHU_DB_2.value,
                BetTypeEnum.GUO_GUAN.value -> SmartUtil.dp2px(30f)
                else -> SmartUtil.dp2px(56f)
            }
            // Row width is the screen width minus the padding. At density 3 on a 1080 px screen
            // with 56 dp of padding, this is 1080 − 168 = 912 px.
            val rowWidth = (ScreenUtils.getScreenWidth() - rowPadding).toFloat()
            val cntPerRow = layoutManager.spanCount
            val cntSpace = cntPerRow - 1
            val itemWidth: Int = when (it) {
                BetTypeEnum.DUAN_PAI.value -> SmartUtil.dp2px(74f)
                BetTypeEnum.QUAN_WEI.value -> resources.getDimensionPixelSize(R.dimen.game_three_dice_width)
                BetTypeEnum.WEI_ZHI.value,
                BetTypeEnum.HAO_DUAN.value ->
                    resources.getDimensionPixelSize(R.dimen.game_weizhi_and_haoduan_item_width)
                BetTypeEnum.WEI_SHU_2_WEI.value,
                BetTypeEnum.WEI_SHU_DB_2.value,
                BetTypeEnum.GUO_GUAN.value -> SmartUtil.dp2px(26f)
                BetTypeEnum.DIAN_SHU.value -> resources.getDimensionPixelSize(R.dimen.game_dianshu_item_width)
                else -> SmartUtil.dp2px(40f)
            }
            // the row width left after the items is shared evenly between the columns
            val spacing = if (cntSpace > 0) ((rowWidth - itemWidth * cntPerRow) / cntSpace).toInt() else 0
            val verticalSpacing =
                    if (it == BetTypeEnum.WEI_SHU_2_WEI.value || it == BetTypeEnum.WEI_SHU_DB_2.value
                            || it == BetTypeEnum.GUO_GUAN.value) SmartUtil.dp2px(10f) else SmartUtil.dp2px(15f)
            SCommonItemDecoration.builder().forViewType(0).spacing(spacing, verticalSpacing, false, false)
                    .commit()
                    .build()
        }
    }
}

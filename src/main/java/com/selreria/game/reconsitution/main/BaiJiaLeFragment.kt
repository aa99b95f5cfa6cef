/*
 * Shows a lottery betting screen for one game type, with its state held in LotteryGameViewModel.
 * The game type comes in through the arguments set by newInstance and is read in initView.
 * initViewModel then hands it to vm.init, so initViewModel relies on initView having run first.
 * LiveData observers fill the round header and the betting amount, and rebuild the bet grids each
 * time gameInfo emits. Taps on bet cells, random, clear, coin and bet are passed to the view
 * model, which keeps the selection. A bet confirmed in the dialog clears that selection.
 */
package com.selreria.game.reconsitution.main

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.app.AppContext
import com.selreria.common.base.BaseVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.SPHelper
import com.selreria.game.R
import com.selreria.game.bean.enums.BetTypeEnum
import com.selreria.game.bean.reconsitution.entity.LotteryGameBetItemInfo
import com.selreria.game.bean.reconsitution.entity.LotteryGameInfo
import com.selreria.game.config.ZodiacOrder
import com.selreria.game.feature.game.bet.v.BetConfirmDialogFragment
import com.selreria.game.feature.game.bet.v.ChangeCoinDialogFragment
import com.selreria.game.reconsitution.vm.LotteryGameViewModel
import com.selreria.game.ui.widget.bet.BetHeaderView
import com.selreria.game.utils.GameBetUtils
import com.selreria.game.utils.GameTimeUtils
import com.selreria.theme.ui.widgets.NormalRoundedButton
import com.selreria.theme.ui.widgets.StatusView
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil

class BaiJiaLeFragment : BaseVMFragment<LotteryGameViewModel>() {
    /**
     * Stays empty until initView reads the argument; it is passed to vm.init and to the header's
     * last-round display.
     */
    private var mGameType = ""

    override fun viewModel(): Class<LotteryGameViewModel> = LotteryGameViewModel::class.java

    override fun createStatusView(context: Context): StatusView {
        return super.createStatusView(context).apply {
            // Retrying from the error or empty status view asks the view model for the game info
            // again.
            setRetryListener {
                mViewModel.getInfo(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after the views are set up.
        mViewModel.compute()
    }


    override fun getLayoutId(): Int = R.layout.game_fragment_baijiale

    override fun initView(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // A missing bundle or a null argument leaves the game type as the empty string.
            mGameType = it.getString(ARG_GAME_TYPE)?:""
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvBalance).clickWithTrigger {
            RouteNavigator.openTopup(activity)
        }
        UserLiveData.getInstance().observe(this) {
            // The observer ignores its parameter and reads the current value instead; a null user
            // sets a null balance text.
            val value = UserLiveData.getInstance().value

            requireView().findViewById<AppCompatTextView>(R.id.tvBalance).text = value?.formatBalance()
        }

        requireView().findViewById<ImageView>(R.id.ivRandom).setOnClickListener {
            mViewModel.machineSelection()
        }
        requireView().findViewById<ImageView>(R.id.ivClear).clickWithTrigger {
            mViewModel.clearSelection()
        }
        requireView().findViewById<NormalRoundedButton>(R.id.btnBet).clickWithTrigger {
            // The view model hands back the game type, round and chosen items; only a success
            // reported by the confirm dialog clears the selection.
            mViewModel.onBet(activity) { gameType, currentRound, betItemList ->
                BetConfirmDialogFragment(gameType, currentRound, betItemList,){isSuccess->
                    if (isSuccess){
                        mViewModel.clearSelection()
                    }
                }.show(childFragmentManager, "BetConfirmDialogFragment")
            }
        }
        ImageLoader.loadCurrencyIcon(requireView().findViewById<ImageView>(R.id.ivCoinIcon))
    }

    override fun initViewModel(vm: LotteryGameViewModel) {
        // The view model is initialised before initCoin runs, because initCoin pushes the starting
        // coin into it.
        vm.init(mGameType)
        initCoin()
        vm.gameInfo.observe(this) {gameInfo->
            showItems(gameInfo)
        }
        vm.currentRound.observe(this) {
            it?.let {
                val string = getString(
                    R.string.game_current_round, it.number
                )
                // Only an explicit true takes the locked branch, which shows the drawing state and
                // then the stop-betting state. Null and false both show the countdown.
                if (it.is_locking == true){
                    requireView().findViewById<BetHeaderView>(R.id.headerView).showDrawing(string, getString(R.string.game_in_the_lottery))
                    requireView().findViewById<BetHeaderView>(R.id.headerView).showStopBetting(string, getString(R.string.game_stop_betting_dit))
                }else{
                    // A missing countdown is shown as a zero duration.
                    requireView().findViewById<BetHeaderView>(R.id.headerView).showCountdown(string, GameTimeUtils.formatDuration((it.countdown ?: 0).toLong()))
                }
            }
        }
        vm.lastRound.observe(this){ lastRoundInfo ->
            if (lastRoundInfo != null) {
                // This label uses the current round's number, so it is built from null if the
                // current round has not loaded yet.
                val string = getString(R.string.game_current_round, vm.currentRound.value?.number)
                requireView().findViewById<BetHeaderView>(R.id.headerView).showLastRound(mGameType,
                    getString(R.string.game_last_round, lastRoundInfo.number),
                    lastRoundInfo.cards_dic,
                    lastRoundInfo.number,
                    lastRoundInfo.tip,
                    lastRoundInfo.cards_status)
                // After the last round is shown, the header is given the current-round label with
                // a null duration.
                requireView().findViewById<BetHeaderView>(R.id.headerView).showCountdown(string, null)
            }
        }

        vm.bettingAmountText.observe(this) {
            requireView().findViewById<TextView>(R.id.tvBettingAmount).text = it
        }
    }


    override fun onPagerError(e: Exception) {
        // Codes 9029 and 9030 both show the maintenance image with the server message as an empty
        // page. Any other error goes to the default handling.
        if (e is ErrorCodeException && e.code == "9029"){
            onPagerEmpty(ResUtils.drawable(R.mipmap.game_ic_game_under_maintenance),e.message)
            return
        }
        if (e is ErrorCodeException && e.code == "9030") {
            onPagerEmpty(ResUtils.drawable(R.mipmap.game_ic_game_under_maintenance),e.message)
            return
        }
        super.onPagerError(e)
    }


    private fun showItems(gameInfo: LotteryGameInfo) {
        // Clearing first keeps repeated gameInfo emissions from stacking duplicate grids.
        requireView().findViewById<LinearLayoutCompat>(R.id.llContent).removeAllViews()
        // Adds one grid per odds group, in list order; null odds leave the content area empty.
        gameInfo.odds?.forEach { betItemInfo ->
            if (betItemInfo.key == BetTypeEnum.DA_XIAO.value){
                // With no context, for example once the fragment is detached, the group is
                // skipped.
                context?.let {
                    val recyclerView = RecyclerView(it).apply {
                        overScrollMode = View.OVER_SCROLL_NEVER
                    }
                    requireView().findViewById<LinearLayoutCompat>(R.id.llContent).addView(recyclerView)
                    // The cast holds because addView into a LinearLayoutCompat has already given
                    // the child LinearLayoutCompat layout params. The grid is inset by 27dp on
                    // each side.
                    recyclerView.layoutParams = (recyclerView.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                        marginStart = SmartUtil.dp2px(27.0f)
                        marginEnd = SmartUtil.dp2px(27.0f)
                    }
                    // The DA_XIAO group uses four columns, so eight items fill two rows of four.
                    recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 4)
                    val adapter = MultiTypeAdapter()
                    // Only the tapped position is rebound, so the cell shows its new state after
                    // the view model updates the item.
                    adapter.register(LotteryGameBetItemInfo::class.java, BaiJiaLeItemViewDelegate(SmartUtil.dp2px(40.0f), onItemClick = { item, adapterPosition ->
                        mViewModel.onBetItemClick(item)
                        adapter.notifyItemChanged(adapterPosition)
                    }))
                    // Null items give an empty grid rather than a failure.
                    adapter.items = betItemInfo.items?: listOf()
                    recyclerView.adapter = adapter
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }else{
                context?.let {
                    val recyclerView = RecyclerView(it).apply {
                        overScrollMode = View.OVER_SCROLL_NEVER
                    }

                    requireView().findViewById<LinearLayoutCompat>(R.id.llContent).addView(recyclerView)

                    recyclerView.layoutParams = (recyclerView.layoutParams as LinearLayoutCompat.LayoutParams).apply {
                        marginStart = SmartUtil.dp2px(27.0f)
                        marginEnd = SmartUtil.dp2px(27.0f)
                    }

                    // Every cell gets a 15dp top offset, the first row included.
                    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(outRect: Rect,
                                                    view: View,
                                                    parent: RecyclerView,
                                                    state: RecyclerView.State) {
                            outRect.top = SmartUtil.dp2px(15.0f)
                        }
                    })

                    // The other groups use three columns and a 90dp delegate size, so seven items
                    // lay out as rows of 3, 3 and 1.
                    recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 3)
                    val adapter = MultiTypeAdapter()
                    adapter.register(LotteryGameBetItemInfo::class.java, BaiJiaLeItemViewDelegate(SmartUtil.dp2px(90.0f),
                        onItemClick = { item, adapterPosition ->
                        mViewModel.onBetItemClick(item)
                        adapter.notifyItemChanged(adapterPosition)
                    }))
                    adapter.items = betItemInfo.items?: listOf()
                    recyclerView.adapter = adapter

                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        }

    }

    private fun initCoin() {
        requireView().findViewById<TextView>(R.id.tvCoin).clickWithTrigger {
            // The dialog opens with the coin stored in SPHelper as the current choice.
            ChangeCoinDialogFragment(SPHelper.getSelectedCoin(AppContext.application), false, object : ChangeCoinDialogFragment.OnCoinChangedListener{
                override fun onCoinSelected(coin: Long) {
                    // The colour and background come from the configured coin list, so the chip
                    // matches the one shown in the dialog before the view model is told.
                    requireView().findViewById<TextView>(R.id.tvCoin).setTextColor(ResUtils.color(GameBetUtils.getDefaultCoinColor(coin, ZodiacOrder.getConfig()?.bet?.coins)))
                    requireView().findViewById<TextView>(R.id.tvCoin).setBackgroundResource(GameBetUtils.coinIconFor(coin,ZodiacOrder.getConfig()?.bet?.coins))
                    requireView().findViewById<TextView>(R.id.tvCoin).text = MoneyFormat.formatKMLong(coin)
                    mViewModel.onCoinChanged(coin)
                }

            }).show(childFragmentManager, "")
        }


        // Applies every entry flagged as selected, so if several are flagged the last one wins. If
        // none is flagged, or the config is null, the chip text is left alone and the view model
        // gets no coin.
        for (data in ZodiacOrder.getConfig()?.bet?.getSelectableCoinList()?: listOf()) {
            if (data.isSelected){
                val selectedCoin = data.coin
                mViewModel.onCoinChanged(selectedCoin)
                val coins = ZodiacOrder.getConfig()?.bet?.coins
                requireView().findViewById<TextView>(R.id.tvCoin).setTextColor(ResUtils.color(
                    GameBetUtils.getDefaultCoinColor(selectedCoin, coins)))
                requireView().findViewById<TextView>(R.id.tvCoin).setBackgroundResource(
                    GameBetUtils.coinIconFor(
                        selectedCoin,
                        coins)
                )
                requireView().findViewById<TextView>(R.id.tvCoin).text = MoneyFormat.formatKMLong(data.coin)
            }
        }
    }

    companion object {
        const val ARG_GAME_TYPE = "arg_game_type"

        /**
         * Stores the possibly null game type under ARG_GAME_TYPE, where initView reads it back.
         */
        fun newInstance(gameType: String?): BaiJiaLeFragment {
            return BaiJiaLeFragment().apply {
                arguments = Bundle().apply { putString(ARG_GAME_TYPE, gameType) }
            }
        }
    }
}

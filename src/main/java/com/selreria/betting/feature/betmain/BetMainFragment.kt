/*
 * Drives the sports betting main screen: the user picks a sport and a match type, the fragment
 * writes those choices into BetMainViewModel and asks it to reload, then observes mMainList to
 * fill one MultiTypeAdapter that mixes search rows, league rows and match rows. Tapping an odd
 * either opens a BettingDialog for that single odd or, in GATE match type, toggles it in the
 * shared GateSelectionManager. That selection drives the combined-bet bar and is cleared when the
 * sport changes or the fragment is destroyed. initSportMatchData applies the navigation arguments
 * only once per fragment instance; later view recreations just refresh.
 */
package com.selreria.betting.feature.betmain

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.RadioGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.selreria.betting.IndexedCallback
import com.selreria.betting.R
import com.selreria.betting.ResultCallback
import com.selreria.betting.bean.net.GameMatchInfoBean
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.SportType
import com.selreria.betting.feature.betmain.itemview.GameMainItemView
import com.selreria.betting.feature.betmain.itemview.LeagueItemView
import com.selreria.betting.feature.betmain.itemview.MatchSearchItemView
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.base.BaseClearVMFragment
import com.selreria.common.cache.ImageLoader
import com.selreria.common.data.enums.BettingRecordTypeEnum
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.data.enums.OrderTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.AnimUtil
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.MoneyFormat
import com.selreria.common.utils.MultClickUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.jaeger.library.StatusBarUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.android.synthetic.main.betting_frag_bet_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BetMainFragment : BaseClearVMFragment<BetMainViewModel>() {

    /**
     * Lives on the fragment instance rather than its view, so when the view is rebuilt, for
     * example after returning from the bet_all destination, the argument-driven setup is skipped
     * and only a refresh runs.
     */
    private var mIsInitialized = false
    /**
     * Built in initGameMainList; the mMainList observer replaces its items wholesale on each
     * emission.
     */
    private var mGameMainAdapter: MultiTypeAdapter? = null

    override fun viewModel(): Class<BetMainViewModel> {
        return BetMainViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.betting_frag_bet_main
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        ImageLoader.loadCurrencyIcon(ivCoinIcon)
        etSearchKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reloads only when the field has just been emptied while a keyword search was
                // active, so clearing an already empty field, or typing, does not refetch leagues.
                if (s.isNullOrBlank() && mViewModel.mMatchKeyword.isNotBlank()) {
                    mViewModel.mMatchKeyword = ""
                    mViewModel.getLeagueList()
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        // Returning true consumes the keyboard search action; any other action is left to the
        // default handling.
        etSearchKey.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索联赛
                goMatchSearch()
                true
            } else {
                false
            }
        }
        ivHeaderBack.clickWithTrigger {
            activity?.onBackPressed()
        }
        ivMenuRefresh.clickWithTrigger {
            // The spin plays on every tap, but the balance request is skipped while
            // MultClickUtil.isInDelay(5_000) reports true.
            ivMenuRefresh.startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
            if (MultClickUtil.isInDelay(5_000)) {
                return@clickWithTrigger
            }
            mViewModel.getBalance()
        }
        tvRecord.clickWithTrigger {
            RouteNavigator.openBettingRecord(BettingRecordTypeEnum.SPORT.value())
        }
        tvHelp.clickWithTrigger {
            RouteNavigator.openBettingHelp()
        }
        tvCs.clickWithTrigger {
            RouteNavigator.openCustomerService()
        }
        ivBottomRefresh.clickWithTrigger {
            ivBottomRefresh.startAnimation(AnimUtil.getRotateAnimation(0f, 360f, 500))
            if (MultClickUtil.isInDelay(5_000)) {
                return@clickWithTrigger
            }
            mViewModel.refreshLeagueList(true)
        }

        initGameMainList()

        ivBetTrash.clickWithTrigger {
            GateSelectionManager.clearSelection()
        }

        cusvBetting.clickWithTrigger {
            // The selection map's values are copied into a list because BettingDialog takes a list
            // of odds.
            val selectedGameOdds = mutableListOf<GameOddBean>()
            GateSelectionManager.selectedOdds.value?.let { selectOdds ->
                if (selectOdds.size < 2) {
                    Toaster.show(R.string.betting_select_default)
                } else {
                    selectOdds.forEach { (_, odd) ->
                        selectedGameOdds.add(odd)
                    }
                    BettingDialog.create(
                        OrderTypeEnum.NORMAL.value(),
                        childFragmentManager,
                        mViewModel.mMaintainStatus.value ?: "",
                        "",
                        "",
                        mViewModel.mSportType,
                        mViewModel.mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value(),
                        selectedGameOdds
                    ) {
                        // Reloads leagues when the dialog reports back, on top of the
                        // unconditional refresh after the if/else.
                        mViewModel.refreshLeagueList()
                    }.showDialog()
                }
                mViewModel.refreshLeagueList()
            }
        }

        cbHeaderTitle.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                layoutSportType.visibility = View.VISIBLE
            } else {
                layoutSportType.visibility = View.GONE
            }
        }
        layoutSportType.clickWithTrigger {
            cbHeaderTitle.isChecked = false
        }
        rgMatchType.setOnCheckedChangeListener { _, id ->
            disableRadioGroup(rgMatchType)
            // The loading text stays until the mMainList observer hides it when new data arrives.
            tvLeagueLoading.visibility = View.VISIBLE
            rvLeagueMainList.visibility = View.GONE
            etSearchKey.setText("")
            mViewModel.mMatchKeyword = "" //关闭搜索
            // An unknown id falls back to ROLLING, the same default used wherever the match type
            // is null.
            mViewModel.mMatchTypeOber.value = when (id) {
                R.id.rbTypeRolling -> {
                    MatchTypeEnum.ROLLING.value()
                }
                R.id.rbTypeToday -> {
                    MatchTypeEnum.TODAY.value()
                }
                R.id.rbTypeEarly -> {
                    MatchTypeEnum.EARLY.value()
                }
                R.id.rbTypeGate -> {
                    MatchTypeEnum.GATE.value()
                }
                else -> {
                    MatchTypeEnum.ROLLING.value()
                }
            }
            AnimUtil.collapse(layoutSearch)
            mViewModel.getLeagueList()
        }
        rgSportType.setOnCheckedChangeListener { _, id ->
            tvLeagueLoading.visibility = View.VISIBLE
            rvLeagueMainList.visibility = View.GONE
            etSearchKey.setText("")
            mViewModel.mMatchKeyword = "" //关闭搜索
            // Each branch also sets the header title, so the title and mSportType always change
            // together; an unknown id falls back to soccer.
            mViewModel.mSportType = when (id) {
                R.id.rbSoccer -> {
                    cbHeaderTitle.text = ResUtils.string(R.string.betting_football)
                    SportType.SOCCER.getValue()
                }
                R.id.rbBasketball -> {
                    cbHeaderTitle.text = ResUtils.string(R.string.betting_basketball)
                    SportType.BASKETBALL.getValue()
                }
                R.id.rbTennis -> {
                    cbHeaderTitle.text = ResUtils.string(R.string.betting_tennis)
                    SportType.TENNIS.getValue()
                }
                R.id.rbEsports -> {
                    cbHeaderTitle.text = ResUtils.string(R.string.betting_esports)
                    SportType.ESPORTS.getValue()
                }
                else -> {
                    cbHeaderTitle.text = ResUtils.string(R.string.betting_football)
                    SportType.SOCCER.getValue()
                }
            }
            //收起搜索布局
            AnimUtil.collapse(layoutSearch)
            //清除已选投注
            GateSelectionManager.currentBetType = mViewModel.mSportType
            GateSelectionManager.selectedOdds.value = mutableMapOf()
            cbHeaderTitle.isChecked = false
            mViewModel.getLeagueList()
        }
    }

    /**
     * Counts children once to disable them, but re-reads childCount when re-enabling after the
     * delay.
     */
    private fun disableRadioGroup(radioGroup: RadioGroup) {
        val count = radioGroup.childCount
        var i = 0
        while (i < count) {
            radioGroup.getChildAt(i).isEnabled = false
            i++
        }

        // Runs on lifecycleScope, so the re-enable is cancelled if the fragment is destroyed
        // within the 500 ms.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(500)
            var i = 0
            while (i < radioGroup.childCount) {
                radioGroup.getChildAt(i).isEnabled = true
                i++
            }
        }
    }

    override fun initViewModel(mViewModel: BetMainViewModel) {
        this.mViewModel = mViewModel
        mViewModel.mMatchTypeOber.observe(viewLifecycleOwner) {
            // The combined-bet bar is only visible for the GATE match type; every other type hides
            // it.
            if (it == MatchTypeEnum.GATE.value()) {
                layoutGateBet.visibility = View.VISIBLE
            } else {
                layoutGateBet.visibility = View.GONE
            }
        }
        GateSelectionManager.message.safeObserve(viewLifecycleOwner) {
            // Blank messages are ignored, and the message is reset to an empty string after
            // display so a re-observed value does not show the same toast again.
            if (it.isNotBlank()) {
                Toaster.show(it)
                GateSelectionManager.message.value = ""
            }
        }
        GateSelectionManager.selectedOdds.safeObserve(viewLifecycleOwner) {
            // For example, three selected odds give betting_select_gates formatted with 3; an
            // empty map restores the default prompt.
            if (it.isEmpty()) {
                tvSelectGateNum.text = ResUtils.string(R.string.betting_select_default)
            } else {
                tvSelectGateNum.text = ResUtils.string(R.string.betting_select_gates, it.size)
            }
            // The main match list is rebuilt after every selection change so the rows can reflect
            // which odds are selected.
            mViewModel.refreshMainMatchList()
        }
        mViewModel.mMainList.observe(viewLifecycleOwner) {
            // An empty list shows a message built from the current sport and match type names;
            // either name becomes an empty string when no value matches.
            if (it.isEmpty()) {
                tvLeagueSealing.visibility = View.VISIBLE
                tvLeagueSealing.text = ResUtils.string(
                    R.string.betting_empty_match,
                    when (true) {
                        mViewModel.mSportType == SportType.SOCCER.getValue() -> {
                            ResUtils.string(R.string.betting_football)
                        }
                        mViewModel.mSportType == SportType.BASKETBALL.getValue() -> {
                            ResUtils.string(R.string.betting_basketball)
                        }
                        mViewModel.mSportType == SportType.TENNIS.getValue() -> {
                            ResUtils.string(R.string.betting_tennis)
                        }
                        mViewModel.mSportType == SportType.ESPORTS.getValue() -> {
                            ResUtils.string(R.string.betting_esports)
                        }
                        else -> {
                            ""
                        }
                    },
                    when (true) {
                        mViewModel.mMatchTypeOber.value == MatchTypeEnum.ROLLING.value() -> {
                            ResUtils.string(R.string.betting_mt_rolling)
                        }
                        mViewModel.mMatchTypeOber.value == MatchTypeEnum.TODAY.value() -> {
                            ResUtils.string(R.string.betting_mt_today)
                        }
                        mViewModel.mMatchTypeOber.value == MatchTypeEnum.EARLY.value() -> {
                            ResUtils.string(R.string.betting_mt_early)
                        }
                        mViewModel.mMatchTypeOber.value == MatchTypeEnum.GATE.value() -> {
                            ResUtils.string(R.string.betting_mt_gate)
                        }
                        else -> {
                            ""
                        }
                    }
                )
                tvLeagueLoading.visibility = View.GONE
                rvLeagueMainList.visibility = View.GONE
            } else {
                tvLeagueSealing.visibility = View.GONE
                tvLeagueLoading.visibility = View.GONE
                rvLeagueMainList.visibility = View.VISIBLE
            }
            // notifyDataSetChanged redraws every row because the whole item list is replaced.
            mGameMainAdapter?.items = it
            mGameMainAdapter?.notifyDataSetChanged()
            LogUtils.d("BetMainFragment-mListFocusIndex=${mViewModel.mListFocusIndex}")
        }
        mViewModel.mListFocusIndex.observe(viewLifecycleOwner) {
            // The view model can set a focus index, such as after a league is expanded, and the
            // list scrolls to that position.
            rvLeagueMainList.smoothScrollToPosition(it)
        }
        initSportMatchData(mViewModel)
        UserLiveData.getInstance().observe(viewLifecycleOwner) {
            ivHeaderBalance.text = MoneyFormat.format(it?.balance)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared selection so odds picked here do not carry over into the next visit.
        GateSelectionManager.clearSelection()
    }

    override fun onPause() {
        super.onPause()
        // Exposes the paused state to the view model through mUiIsPause, which onResume clears
        // again.
        mViewModel.mUiIsPause = true
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtil.setLightMode(activity)
        mViewModel.mUiIsPause = false
    }

    private fun initSportMatchData(mViewModel: BetMainViewModel) {
        // After the first run, a rebuilt view only reloads leagues with the current sport and
        // match type.
        if (mIsInitialized) {
            mViewModel.refreshLeagueList()
            return
        }
        mViewModel.mMatchTypeOber.value = arguments?.getString("arg_jump_match_type")
        mIsInitialized = true

        mViewModel.mMatchTypeOber.value = arguments?.getString("arg_jump_match_type")
        // Missing arguments read as null, which both whens below treat as their default branch.
        var mJumpTarget = arguments?.getString("arg_jump_target")
        LogUtils.d("BetMainFragment-jumpTarget=$mJumpTarget")
        // Checking a radio button fires the group listener only when the checked id changes, so
        // the header title is also set here directly.
        when (mJumpTarget) {
            "sport_soccer" -> {
                rbSoccer.isChecked = true
                cbHeaderTitle.text = ResUtils.string(R.string.betting_football)
            }
            "sport_basketball" -> {
                rbBasketball.isChecked = true
                cbHeaderTitle.text = ResUtils.string(R.string.betting_basketball)
            }
            "sport_tennis" -> {
                rbTennis.isChecked = true
                cbHeaderTitle.text = ResUtils.string(R.string.betting_tennis)
            }
            "sport_esports" -> {
                rbEsports.isChecked = true
                cbHeaderTitle.text = ResUtils.string(R.string.betting_esports)
            }
            else -> {
                rbSoccer.isChecked = true
                cbHeaderTitle.text = ResUtils.string(R.string.betting_football)
            }
        }
        val jumpMatchType = arguments?.getString("arg_jump_match_type")
        // when (true) takes the first branch whose condition holds; a null or unknown match type
        // selects ROLLING.
        when (true) {
            (jumpMatchType == MatchTypeEnum.ROLLING.value()) -> {
                rbTypeRolling.isChecked = true
            }
            (jumpMatchType == MatchTypeEnum.TODAY.value()) -> {
                rbTypeToday.isChecked = true
            }
            (jumpMatchType == MatchTypeEnum.EARLY.value()) -> {
                rbTypeEarly.isChecked = true
            }
            (jumpMatchType == MatchTypeEnum.GATE.value()) -> {
                rbTypeGate.isChecked = true
            }
            else -> {
                rbTypeRolling.isChecked = true
            }
        }
        // Loads leagues directly, then starts periodic refreshing in the view model.
        mViewModel.refreshLeagueList()
        mViewModel.autoRefreshList()
    }

    private fun goMatchSearch() {
        // The keyword stays in the view model until the field is cleared or the sport or match
        // type changes.
        mViewModel.mMatchKeyword = etSearchKey.text.toString()
        mViewModel.getMatchSearchList()
    }

    private fun initGameMainList() {
        // Nested scrolling is turned off and the size is fixed so that RecyclerView handles its
        // own scrolling inside the layout.
        rvLeagueMainList.isNestedScrollingEnabled = false
        rvLeagueMainList.setHasFixedSize(true)
        rvLeagueMainList.layoutManager = LinearLayoutManager(context)
        mGameMainAdapter = MultiTypeAdapter().apply {
            // Plain strings, league beans and match beans each map to their own item view in the
            // same list.
            register(String::class.java, MatchSearchItemView())
            register(
                LeagueItemBean::class.java,
                LeagueItemView(object : IndexedCallback<LeagueItemBean> {
                    override fun onItem(item: LeagueItemBean, index: Int) {
                        // A blank id is ignored; otherwise the tap toggles isExpand and stores or
                        // clears the league id and name that gotoBetAll later passes on.
                        if (item.id.isNotBlank()) {
                            if (!item.isExpand) {
                                item.isExpand = true
                                mViewModel.mLeagueId = item.id
                                mViewModel.mLeagueStr = item.name
                                // Expanding focuses the list on this league, while collapsing
                                // rebuilds the full main list.
                                mViewModel.focusMainMatchList()
                            } else {
                                item.isExpand = false
                                mViewModel.mLeagueId = ""
                                mViewModel.mLeagueStr = ""
                                mViewModel.refreshMainList()
                            }
                        }
                    }
                })
            )
            register(
                GameMainBean::class.java,
                GameMainItemView(object : ResultCallback<GameOddBean> {
                    override fun onSuccess(data: GameOddBean) {
                        // A second tap within 300 ms is ignored; in GATE mode the odd is toggled
                        // in the shared selection, and otherwise a single-odd dialog opens.
                        if (!MultClickUtil.isInDelay(300)) {
                            if (mViewModel.mMatchTypeOber.value == MatchTypeEnum.GATE.value()) {
                                GateSelectionManager.toggleGateSelect(data)
                            } else {
                                val gameOddBeanList = ArrayList<GameOddBean>()
                                gameOddBeanList.add(data)
                                BettingDialog.create(
                                    OrderTypeEnum.NORMAL.value(),
                                    childFragmentManager,
                                    mViewModel.mMaintainStatus.value ?: "",
                                    "",
                                    "",
                                    mViewModel.mSportType,
                                    mViewModel.mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value(),
                                    gameOddBeanList
                                ) {
                                    mViewModel.refreshLeagueList()
                                }.showDialog()
                            }
                        }
                    }

                    override fun onFailure(matchId: String) {
                        //数据维护中则只提示
                        when (mViewModel.mMaintainStatus.value) {
                            "9029" -> {
                                Toaster.show(R.string.betting_data_maintenance)
                            }
                            else -> {
                                gotoBetAll(matchId)
                            }
                        }
                    }
                })
            )
        }
        rvLeagueMainList.adapter = mGameMainAdapter
        rvLeagueMainList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                LogUtils.d("addOnScrollListener-onScrollStateChangedtt-newState=$newState")
                // Once scrolling stops, the search bar is expanded at the top of the list and
                // collapsed elsewhere; the visibility checks avoid animating a bar that is already
                // in that state.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!rvLeagueMainList.canScrollVertically(-1)) {
                        //顶部
                        if (layoutSearch.visibility != View.VISIBLE) {
                            AnimUtil.expand(layoutSearch)
                        }
                    } else {
                        //非顶部
                        if (layoutSearch.visibility == View.VISIBLE) {
                            AnimUtil.collapse(layoutSearch)
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                LogUtils.d("addOnScrollListener-onScrolled-dy=$dy")
            }
        })
    }

    /**
     * Sends the current league, the match id, the sport and the match type to the bet_all
     * destination as one parcel; the league fields are empty when no league is expanded.
     */
    fun gotoBetAll(matchId: String) {
        NavHostFragment.findNavController(this).navigate(
            R.id.bet_main_to_bet_all,
            Bundle().apply {
                putParcelable(
                    "match_info",
                    GameMatchInfoBean(
                        mViewModel.mLeagueId,
                        mViewModel.mLeagueStr,
                        matchId,
                        mViewModel.mSportType,
                        mViewModel.mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value()
                    )
                )
            })
    }

}

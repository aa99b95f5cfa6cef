/*
 * Drives a league-and-match odds page. It fetches leagues and the selected league's matches
 * through BetMainRepository, converts each match's network odds into display beans, and publishes
 * one flat list through mMainList. replaceLeagueList fills mLeagueList, and getMainMatchList loads
 * the matches of the league named by mLeagueId into that list. refreshMainList must run afterwards
 * to flatten the result, which is why every loader calls them in that order. Each refresh compares
 * odds against the previous value stored per selection in tempGameOddMap to mark rises and falls,
 * and autoRefreshList repeats this on a timer.
 */
package com.selreria.betting.feature.betmain

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.bean.net.LeagueItemBean
import com.selreria.betting.bean.net.OddItemBean
import com.selreria.betting.bean.ui.GameMainBean
import com.selreria.betting.bean.ui.GameMainOddBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.enums.SportType
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.extensions.toSlashDate
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.MultClickUtil
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class BetMainViewModel() : BaseViewModel() {


    /**
     * Set from outside; while true, autoRefreshList keeps looping but skips every fetch, and
     * paused rounds do not advance refreshDelayTimes.
     */
    var mUiIsPause = false
    /**
     * Counts odds rounds since the last league reload; autoRefreshList reloads leagues once it
     * reaches 6 in rolling mode or 3 otherwise, then resets it.
     */
    var refreshDelayTimes = 0

    /**
     * When true, the stored odd is lowered by 0.1 before comparison, and a non-numeric stored odd
     * becomes 0.
     */
    private var testOddState =false
    private val mRepository = BetMainRepository()

    /**
     * Mixes LeagueItemBean headers with the GameMainBean rows of the expanded league, hence
     * List<Any>.
     */
    val mMainList = MutableLiveData<List<Any>>()
    /**
     * When null, fetches fall back to ROLLING while tranNetOddToUiOdd labels odds as TODAY.
     */
    val mMatchTypeOber = MutableLiveData<String>() //今日，早盘
    val mListFocusIndex = MutableLiveData<Int>() //让页面列表滚到具体位置通信标识
    val mMaintainStatus = MutableLiveData<String>() //维护状态通知

    //联赛列表各种条件参数
    var mSportType: String = SportType.SOCCER.getValue()
    /**
     * Blank means no league is selected: getMainMatchList then fetches nothing and
     * tranNetOddToUiOdd returns an unfilled bean.
     */
    var mLeagueId: String = ""

    //保留联赛名称给投注单显示
    var mLeagueStr: String = ""
    var mMatchKeyword: String = ""

    //保存下recy的数据列表，刷新赔率的时候把所有条件的具体赛事，刷一下对应更新字段数据
    private val mLeagueList: MutableList<LeagueItemBean> = mutableListOf()
    /**
     * Keeps the first bean seen per league id, so a league reappearing on reload takes over its
     * stored match list.
     */
    private val tempLeagueData: MutableMap<String, LeagueItemBean> = mutableMapOf()
    /**
     * The key concatenates league id, match id, play type, trend and handicap with no separator;
     * for example, L1, M9, ah, home and -0.5 give "L1M9ahhome-0.5".
     */
    private val tempGameOddMap: MutableMap<String, String> =
        mutableMapOf() // 存储每个赛事结构（联赛 + 比赛 + 盘口 + 选项 + 玩法）对应赔率
    /**
     * Copies one network selection into a GameOddBean and adds league and match context plus
     * localized labels; showCurSore is true only when show_current_score is exactly "1".
     */
    private fun tranNetOddToUiOdd(
        matchId: String,
        matchHome: String,
        matchGuest: String,
        playType: String,
        netOdd: OddItemBean,
        isRunning: Boolean,
        extra: String,
    ): GameOddBean {
        val uiOdd = GameOddBean()
        if (mLeagueId.isNotBlank()) {
            uiOdd.odd = DigitalUtil.INSTANCE.formatOdd(netOdd.odd)
            uiOdd.handicap = netOdd.handicap
            uiOdd.handiShow = netOdd.handicap_show
            uiOdd.handiOrder = netOdd.handicap_order
            uiOdd.trend = netOdd.trend
            uiOdd.trendShow = BettingConfigManager.localize(netOdd.trend, matchHome, matchGuest)
            uiOdd.gameStr = BettingConfigManager.translateLang(playType, matchHome, matchGuest)
            uiOdd.gameId = playType
            uiOdd.leagueId = mLeagueId
            uiOdd.leagueStr = mLeagueStr
            uiOdd.matchType = mMatchTypeOber.value ?: MatchTypeEnum.TODAY.value()
            uiOdd.matchId = matchId
            uiOdd.matchHome = matchHome
            uiOdd.matchGuest = matchGuest
            uiOdd.isRunning = isRunning
            uiOdd.extra = extra
            uiOdd.showCurSore = netOdd.show_current_score == "1"
        }

        return uiOdd
    }

    /**
     * Any repository exception propagates to the calling launch block, and the current match rows
     * stay unchanged.
     */
    private suspend fun getMainMatchList() {
        if (mLeagueId.isNotBlank()) {
            val newMatchList = mRepository.getGameMainList(
                mSportType,
                mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value(),
                mLeagueId,
                mMatchKeyword
            )
            replaceGameMatchList(newMatchList.toMutableList())
        }
    }

    /**
     * 组装赛事的显示时间/比分与各玩法赔率，并与上次赔率比较得出涨跌状态
     * */
    private fun replaceGameMatchList(newMatchList: MutableList<GameMainBean>) {
        // Matches with a blank id stay in the list but receive no display time or odds rows.
        newMatchList.forEach { matchItem ->
            if (matchItem.id.isNotBlank()) {
                // Each valid match posts an empty status, clearing any maintenance code shown
                // earlier.
                mMaintainStatus.postValue("")
                val matchId = matchItem.id
                // Filled only for running soccer matches that have both full-time scores, for
                // example "2-1", and passed into each odd's extra.
                var matchScoreStr = ""
                if (matchItem.is_running) {
                    when (mSportType) {
                        SportType.SOCCER.getValue() -> {
                            if (matchItem.score_detail.fs.h.isNotBlank() && matchItem.score_detail.fs.a.isNotBlank()) {
                                matchScoreStr =
                                    "${matchItem.score_detail.fs.h}-${matchItem.score_detail.fs.a}"
                            }
                            // Soccer shows clock then score; for example, now_time "63'" with
                            // scores 2 and 1 gives "63' 2-1".
                            matchItem.dateTimeShow =
                                "${matchItem.now_time} ${matchItem.score_detail.fs.h}-${matchItem.score_detail.fs.a}"
                        }

                        SportType.BASKETBALL.getValue() -> {
                            matchItem.dateTimeShow =
                                "${matchItem.score_detail.st} ${matchItem.now_time} ${matchItem.score_detail.fs.h}-${matchItem.score_detail.fs.a}"
                        }

                        SportType.TENNIS.getValue() -> {
                            // Tennis shows status, then set score, then game score in brackets;
                            // for example, "S2 1-0(3-4)".
                            matchItem.dateTimeShow =
                                "${matchItem.score_detail.st} ${matchItem.score_detail.fs.h}-${matchItem.score_detail.fs.a}(${matchItem.score_detail.gs.h}-${matchItem.score_detail.gs.a})"
                        }

                        SportType.ESPORTS.getValue() -> {
                            matchItem.dateTimeShow =
                                "${matchItem.score_detail.fs.h}-${matchItem.score_detail.fs.a}"
                        }

                        else -> {
                            matchItem.dateTimeShow =
                                "${matchItem.now_time} ${matchItem.score_detail.fs.h}-${matchItem.score_detail.fs.a}"
                        }
                    }
                } else {
                    // Matches that are not running show their start date instead of a score.
                    matchItem.dateTimeShow = matchItem.date.toSlashDate()
                }
                // Each odds group becomes one GameMainOddBean holding a GameOddBean per selection,
                // appended to the match's mainPlayList.
                for (i in 0..matchItem.odds.size - 1) {
                    val oddTypeData = matchItem.odds[i]
                    val oddItem = GameMainOddBean()
                    oddItem.mainPlay = BettingConfigManager.translateLang(
                        oddTypeData.play_tag, matchItem.home_team_name,
                        matchItem.away_team_name
                    )

                    for (j in 0..matchItem.odds[i].data.size - 1) {
                        val oddData = matchItem.odds[i].data[j]
                        val tempGameOddId =
                            "$mLeagueId$matchId${matchItem.odds[i].play_type}${matchItem.odds[i].data[j].trend}${matchItem.odds[i].data[j].handicap}"
                        val uiOddItem = tranNetOddToUiOdd(
                            matchId,
                            matchItem.home_team_name,
                            matchItem.away_team_name,
                            matchItem.odds[i].play_type,
                            oddData,
                            matchItem.is_running,
                            matchScoreStr
                        )
                        // Only a selection seen in an earlier refresh gets an oddState; on first
                        // sight it keeps the default.
                        tempGameOddMap[tempGameOddId]?.let {
                            if (testOddState) {
                                val shiftedOdd = if (DigitalUtil.INSTANCE.isNumber(it)){
                                    it.toFloat() - 0.1f
                                }else{
                                    0f
                                }
                                uiOddItem.oddState =
                                    DigitalUtil.INSTANCE.compareOdd(shiftedOdd.toString(), uiOddItem.odd)
                            } else {
                                uiOddItem.oddState = DigitalUtil.INSTANCE.compareOdd(it, uiOddItem.odd)
                            }
                        }
                        // Storing after the comparison matters, because storing first would
                        // compare the odd with itself.
                        tempGameOddMap[tempGameOddId] = matchItem.odds[i].data[j].odd

                        // In GATE mode, a chosen selection whose composite key matches is replaced
                        // under leagueId + matchId by this fresh bean, with isGateSelect carried
                        // over.
                        if (mMatchTypeOber.value == MatchTypeEnum.GATE.value()) {
                            val selectedOdds = GateSelectionManager.selectedOdds.value
                            if (!selectedOdds.isNullOrEmpty()) {
                                selectedOdds.forEach { selectItem ->
                                    val uiMatchId =
                                        selectItem.value.leagueId + selectItem.value.matchId
                                    val uiGameStr =
                                        selectItem.value.leagueId + selectItem.value.matchId +
                                                selectItem.value.gameId + selectItem.value.trend +
                                                selectItem.value.handicap
                                    if (tempGameOddId == uiGameStr) {
                                        uiOddItem.isGateSelect = selectItem.value.isGateSelect
                                        selectedOdds[uiMatchId] = uiOddItem
                                    }
                                }
                            }
                        }
                        oddItem.odds.add(uiOddItem)
                    }
                    matchItem.mainPlayList.add(oddItem)
                }
            }
        }

        // The processed matches replace the rows of every loaded league whose id equals mLeagueId.
        mLeagueList.forEach {
            if (it.id == mLeagueId) {
                it.gameMatchList.clear()
                it.gameMatchList.addAll(newMatchList)
            }
        }
    }

    /**
     * 保持赔率页面更新：每30秒刷新一次赛程列表，期间滚球每5秒、其他每10秒刷新赔率
     * */
    fun autoRefreshList() {
        // Delay comes first, so the first refresh lands after 5 s in rolling mode or 10 s
        // otherwise. The interval is re-read each pass, so a match-type change applies from the
        // next round.
        launch({
            var refreshMillisTime: Long
            var listRefreshTime: Int
            // 循环体
            while (true) {
                // 刷新，循环
                refreshMillisTime =
                    if (mMatchTypeOber.value == MatchTypeEnum.ROLLING.value()) 5000L else 10000L
                listRefreshTime =
                    if (mMatchTypeOber.value == MatchTypeEnum.ROLLING.value()) 6 else 3
                delay(refreshMillisTime)
                if (mUiIsPause) continue

                try {
                    // With rolling mode, the counter reaches 6 on the seventh round, at about 35
                    // s; after the reset and the increment below it reaches 6 again six rounds
                    // later, so leagues reload every 30 s.
                    if (refreshDelayTimes >= listRefreshTime) {
                        //30秒更新一次联赛列表
                        replaceLeagueList()
                        refreshDelayTimes = 0
                    }
                    getMainMatchList()

                    refreshMainList()
                    refreshDelayTimes++
                } catch (e: Exception) {
                    // A network or HTTP failure drops only this round; cancellation and server
                    // error codes end the loop.
                    if (e is CancellationException || e is ErrorCodeException) throw e
                }

            }
        }, {
            // Only ErrorCodeException codes reach the page as a maintenance status; other failures
            // are dropped inside the loop without notice.
            if (it is ErrorCodeException){
                // Delivered as the maintenance status after the loop has ended.
                mMaintainStatus.postValue(it.code)

            }
        }, showLoading = false)
    }

    /**
     * 刷新当前联赛赛事，并通知页面滚动到展开的联赛位置
     * */
    fun focusMainMatchList() {
        // The posted index in mLeagueList also matches the row index in mMainList, because
        // refreshMainList leaves only the selected league expanded. Nothing is posted if that
        // league is not expanded.
        launch({
            getMainMatchList()
            refreshMainList()
            for (i in 0..mLeagueList.size - 1) {
                val item = mLeagueList[i]
                if (item.isExpand && item.id == mLeagueId) {
                    mListFocusIndex.value = i
                }
            }
        }, showLoading = true)
    }

    public fun getBalance() {
        launch({
            // A new AppConfigLoader is created on every call.
            val userConfigManager = AppConfigLoader()
            userConfigManager.updateBalance()
        })
    }

    //获取联赛
    fun getLeagueList() {
        launch({
            // Clearing the selection first makes refreshMainList collapse every expanded league;
            // now = true bypasses the 3 s throttle.
            mLeagueId = ""
            mLeagueStr = ""

            replaceLeagueList(true)
            refreshMainList()
        }, showLoading = true)
    }

    //搜索赛事：刷新联赛列表后默认展开第一个联赛
    fun getMatchSearchList() {
        launch({
            replaceLeagueList(true)
            // An empty result leaves the previous mLeagueId selected.
            if (mLeagueList.isNotEmpty()) {
                mLeagueId = mLeagueList[0].id
                mLeagueList[0].isExpand = true
            }
            getMainMatchList()
            refreshMainList()
        }, showLoading = true)
    }

    /**
     * With now false, the league fetch may be skipped by the throttle, but matches still reload.
     */
    fun refreshLeagueList(now: Boolean = false) {
        launch({
            replaceLeagueList(now)
            getMainMatchList()
            refreshMainList()
        }, showLoading = false)
    }

    /**
     * An expanded league other than mLeagueId is collapsed and its rows are cleared, so at most
     * one league's matches appear. Assigning value directly requires the main thread.
     */
    fun refreshMainList() {
        val mainListNew = mutableListOf<Any>()
        for (i in 0..mLeagueList.size - 1) {
            val item = mLeagueList[i]
            mainListNew.add(item)
            if (item.isExpand) {
                if (item.id == mLeagueId) {
                    mainListNew.addAll(item.gameMatchList)
                } else {
                    item.gameMatchList.clear()
                    item.isExpand = false;
                }
            }

        }
        mMainList.value = mainListNew
    }

    /**
     * Reloads only the selected league's matches and keeps the league list as it is.
     */
    fun refreshMainMatchList() {
        launch({
            getMainMatchList()
            refreshMainList()
        })
    }

    public suspend fun replaceLeagueList(now: Boolean = false) {
        // Returns early and keeps the current leagues whenever MultClickUtil.isInDelay(3000) is
        // true, unless now forces the fetch.
        if (MultClickUtil.isInDelay(3000) && !now) {
            return
        }
        val newLeagueList = mRepository.getLeagues(
            mSportType, mMatchTypeOber.value ?: MatchTypeEnum.ROLLING.value(),
            mMatchKeyword
        )
        for (item in newLeagueList) {
            if (item.id.isNotBlank()) {
                val leagueId = item.id
                // Leagues seen before are marked expanded, and refreshMainList then collapses any
                // that are not mLeagueId. Leagues with a blank id are listed but never recorded.
                if (tempLeagueData.containsKey(leagueId)) {
                    item.gameMatchList =
                        tempLeagueData[leagueId]?.gameMatchList ?: mutableListOf()
                    item.isExpand = true
                } else {
                    tempLeagueData[leagueId] = item
                }
            }
        }
        // The old list is replaced only after the fetch returns, so a failed fetch leaves it
        // intact.
        mLeagueList.clear()
        mLeagueList.addAll(newLeagueList)
    }


}

/*
 * Builds the list of plays and odds for one match and keeps it current. getMatchDetail, and after
 * it the autoGetMatchDetail polling loop, fetch a MatchAllBean from BetMainRepository.
 * transMatchAllData turns each play group into a GameGroupBean. transDatas parses each play's
 * pipe-separated display and odds strings into title, subtitle and row beans, and createOdds
 * builds each odd and compares it with the value from the previous fetch. refreshAllGameList or
 * refreshGameList then flattens groups into the LiveData held in mAllSubMap, which
 * initGameListLiveData must first create for each group tag, while odds history and per-play
 * expand state sit in maps that outlive every rebuild of tabs.
 */
package com.selreria.betting.feature.betmain

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingApiService
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.R
import com.selreria.betting.bean.VideoLiveRoute
import com.selreria.betting.bean.net.MatchAllBean
import com.selreria.betting.bean.net.MatchOddsBean
import com.selreria.betting.bean.ui.GameGroupBean
import com.selreria.betting.bean.ui.GameOddBean
import com.selreria.betting.bean.ui.GameRowItemBean
import com.selreria.betting.bean.ui.GameSubTitleBean
import com.selreria.betting.bean.ui.GameTitleBean
import com.selreria.betting.enums.SportType
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.utils.DigitalUtil
import com.selreria.common.utils.ResUtils
import com.selreria.common.utils.Toaster
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import java.util.ArrayList

/**
 * 赛事全部玩法列表
 */
@ModuleAnnotation("")
class BetAllViewModel : BaseViewModel() {
    /**
     * All match detail and video route fetches in this class go through this repository; bet
     * settings are the exception and come from BettingApiService.
     */
    private val mRepository = BetMainRepository()

    /**  玩法分组列表  **/
    val tabs = MutableLiveData<List<GameGroupBean>>()

    /**  赛事详情  **/
    val mMatchInfos = MutableLiveData<MatchAllBean>()

    /**  维护状态  **/
    val mMaintainStatus = MutableLiveData<String?>()

    /**  错误信息  **/
    val mErrorMsg = MutableLiveData<String?>()

    /**  视频线路列表  **/
    val mVideoLines = MutableLiveData<List<VideoLiveRoute>>()

    /**  联赛Id  **/
    var mLeagueId = ""

    /**  联赛名称  **/
    var mLeagueStr = ""

    /**  赛事Id  **/
    var mMatchId = ""

    /**  赛事类型  **/
    var mMatchType = MatchTypeEnum.ROLLING.value()

    /**  球类  **/
    var mSportType = SportType.SOCCER.getValue()

    /**  房间Id  **/
    var mRoomId = ""

    /**  主播Id  **/
    var mAnchorId = ""

    /**  赔率linkId缓存数据  **/
    private val tempGameOddMap = mutableMapOf<String, String>()

    /**  列表缓存对应的数据  **/
    val mAllSubMap = mutableMapOf<String, MutableLiveData<List<Any>>>()

    /** 赔率是否展开 key为gameTag，value为是否展开  **/
    private val tempGameExpand = mutableMapOf<String, Boolean>()

    /** 背景色处理 **/
    private fun getBgColor(i: Int, bgArr: List<String>): String {
        // When the second background field is blank, end stays at Int.MAX_VALUE, so i / end is 0
        // for every real index and all odds fall into one band.
        var end = Int.MAX_VALUE
        // The second field is the band length. bgArr needs at least three comma fields, a
        // non-numeric length throws NumberFormatException, and "0" throws ArithmeticException on
        // the division below.
        if (bgArr[1].isNotBlank()) end = bgArr[1].toInt()
        // Indices form alternating bands of end rows. With a band length of 2 and a blank third
        // field, indices 0 and 1 are in an even band and return "", while indices 2 and 3 are in
        // an odd band and return "grey".
        return if (i / end % 2 == 0) {
            // A blank third field leaves even bands plain and odd bands grey; any other value
            // swaps the pattern.
            if (bgArr[2] == "") ""
            else "grey"
        } else {
            if (bgArr[2] == "") "grey"
            else ""
        }
    }

    /** 创建赔率 **/
    private fun createOdds(
        itemColor: String,
        matchId: String,
        matchHomeStr: String,
        matchAwayStr: String,
        playType: String,
        oddArr: List<String>,
        extra: String,
        isRunning: Boolean,
        handiShowType: String,
        handiOrderType: String,
        isTrendSuffix: Boolean,
        showCurSore: Boolean,
        hideTrend: Boolean,
    ): GameOddBean {
        // oddArr must hold direction, handicap and odd in that order; fewer than three fields
        // throws IndexOutOfBoundsException.
        val trend = oddArr[0]
        val handicap = oddArr[1]
        // The key joins league, match, play type, direction and handicap with no separators. If
        // the handicap changes, a new key starts, and that odd gets no rise or fall marker on its
        // first showing.
        val linkId = mLeagueId + matchId + playType + trend + handicap
        val gameOddBean = GameOddBean()
        gameOddBean.gameId = playType
        gameOddBean.gameStr =
            BettingConfigManager.translateLang(playType, matchHomeStr, matchAwayStr)
        gameOddBean.trend = trend
        gameOddBean.trendShow =
            BettingConfigManager.localize(gameOddBean.trend, matchHomeStr, matchAwayStr)
        // extra carries the score text built in transMatchAllData; it is blank unless the match is
        // running soccer with both scores known.
        gameOddBean.extra = extra
        gameOddBean.showCurSore = showCurSore
        gameOddBean.matchType = mMatchType
        gameOddBean.isRunning = isRunning

        gameOddBean.handicap = handicap
        // Under show type "1" the handicap is shown without its sign only for two pairings: trend
        // "away" with "+0.5" shows "0.5", and trend "home" with "-1" shows "1". Every other
        // pairing shows nothing.
        if (handiShowType == "1") {
            gameOddBean.handiShow = if (handicap.contains("+") && trend == "away") {
                handicap.replace("+", "")
            } else if (handicap.contains("-") && trend == "home") {
                handicap.replace("-", "")
            } else {
                ""
            }
        } else if (handiShowType == "2") {
            gameOddBean.handiShow = ""//原先盘口的显示位置强制隐藏
            // Away-side handicaps get their sign flipped, so "+0.25" becomes "-0.25"; home and
            // unsigned values pass through. The result is used only when isTrendSuffix appends it
            // to the direction label.
            var newHandicap = if (handicap.contains("+") && trend == "away") {
                handicap.replace("+", "-")
            } else if (handicap.contains("-") && trend == "away") {
                handicap.replace("-", "+")
            } else {
                handicap
            }
            if (isTrendSuffix) {//盘口拼接到方向后面
                gameOddBean.trendShow = gameOddBean.trendShow + newHandicap
            }

        } else {
            gameOddBean.handiShow = handicap
        }
        // handiOrder applies the same away-side sign flip under type "1", is emptied under type
        // "2", and otherwise copies the raw handicap.
        if (handiOrderType == "1") {
            gameOddBean.handiOrder = if (handicap.contains("+") && trend == "away") {
                handicap.replace("+", "-")
            } else if (handicap.contains("-") && trend == "away") {
                handicap.replace("-", "+")
            } else {
                handicap
            }
        } else if (handiOrderType == "2") {//特殊隐藏
            gameOddBean.handiOrder = ""
        } else {
            gameOddBean.handiOrder = handicap
        }
        // This runs after every branch above, so when hideTrend is set the direction replaces
        // whatever handiShow was computed.
        if (hideTrend) {
            gameOddBean.handiShow = trend
        }
        // The third field is the raw odd. The formatted value is what gets stored, cached and
        // compared.
        gameOddBean.odd = DigitalUtil.INSTANCE.formatOdd(oddArr[2])
        gameOddBean.itemColor = itemColor
        gameOddBean.leagueId = mLeagueId
        gameOddBean.matchId = matchId
        gameOddBean.leagueStr = mLeagueStr
        gameOddBean.matchHome = matchHomeStr
        gameOddBean.matchGuest = matchAwayStr
        //与上次的赔率比较涨跌
        if (tempGameOddMap.containsKey(linkId)) {
            val tempGameOdd = tempGameOddMap[linkId]
            if (tempGameOdd != null) {
                gameOddBean.oddState = DigitalUtil.INSTANCE.compareOdd(tempGameOdd, gameOddBean.odd)
            }
        }
        // The cache is written after the comparison, so the next fetch compares against this
        // round's odd.
        tempGameOddMap[linkId] = gameOddBean.odd
        //过关赔率选中效果处理
        if (mMatchType == MatchTypeEnum.GATE.value()) {
            // In gate mode, a selected odd whose combined key matches this one is replaced by the
            // freshly built bean. The bean keeps the selection's isGateSelect flag, so the
            // selection points at current odds.
            val mGateSelectedOdds = GateSelectionManager.selectedOdds.value
            if (mGateSelectedOdds != null && mGateSelectedOdds.isNotEmpty()) {
                for ((_, gameOdd) in mGateSelectedOdds.entries) {
                    val linkIdTemp = gameOdd.leagueId + gameOdd.matchId
                    // The match test uses the full five-part key, but the bean is stored under
                    // league plus match id only.
                    if (linkId == gameOdd.leagueId + gameOdd.matchId + gameOdd.gameId + gameOdd.trend + gameOdd.handicap) {
                        gameOddBean.isGateSelect = gameOdd.isGateSelect
                        mGateSelectedOdds[linkIdTemp] = gameOddBean
                    }
                }
                GateSelectionManager.selectedOdds.value = mGateSelectedOdds
            }
        }
        if (mSportType == SportType.SOCCER.getValue()) {
        }
        return gameOddBean
    }

    /** 转换单个玩法 **/
    private fun transDatas(
        isRunning: Boolean,
        matchId: String,
        matchHomeStr: String,
        matchAwayStr: String,
        matchOdds: List<MatchOddsBean>,
        extra: String,
    ): MutableList<GameTitleBean> {
        // Returns one GameTitleBean per MatchOddsBean, in input order. Each title's gameItemList
        // gets an optional subtitle row followed by its odds rows.
        val gameTitleList = ArrayList<GameTitleBean>()

        for (i in matchOdds.indices) {
            val gameTitle = GameTitleBean().apply {
                this.gameTag = matchOdds[i].pt
                this.name =
                    BettingConfigManager.translateLang(gameTag, matchHomeStr, matchAwayStr)
            }
            // The title is added before the display string is checked, so a play with too few
            // display fields still appears as a title with no rows.
            gameTitleList.add(gameTitle)
            //玩法显示参数
            val showParams = matchOdds[i].dp.split('|')
            //赔率数据
            val oddsData = matchOdds[i].da.split('|')
            // The dp fields by position are: odds per row, background settings, subtitle list and
            // show way, then optional flags at 4 to 7. With fewer than four fields a toast is
            // shown and the play's odds are skipped.
            if (showParams.size < 4) {
                Toaster.show("")
                continue
            }
            //副标题
            val subTitleRule = showParams[2]
            val showWay: String = showParams[3]
            val isPr = showWay == "2"
            // Fields 4, 5, 6 and 7 reach createOdds as isTrendSuffix, handiShowType,
            // handiOrderType and showCurSore, and isPr reaches it as hideTrend.
            val showAwayOdd = showParams.size > 4 && showParams[4] == "1"
            val malayMark: String = if (showParams.size > 5) showParams[5] else ""
            val indoMark: String = if (showParams.size > 6) showParams[6] else ""
            val soccerNoDraw = showParams.size > 7 && showParams[7] == "1"
            //背景色参数
            val bgColorStr = showParams[1]
            // Whenever the colour comes from getBgColor, this list needs at least three
            // comma-separated fields.
            val bgArr = bgColorStr.split(',')
            if (subTitleRule.isNotBlank()) {
                val gameSubTitleBean = GameSubTitleBean()
                // Each comma-separated subtitle key is translated with the team names, and all of
                // them go into a single subtitle row placed right after the title.
                val subTitleSplits = subTitleRule.split(",").toTypedArray()
                for (subTitle in subTitleSplits) {
                    val transLineSubVal =
                        BettingConfigManager.translateLang(subTitle, matchHomeStr, matchAwayStr)
                    gameSubTitleBean.titleList.add(transLineSubVal)
                }
                gameTitle.gameItemList.add(gameSubTitleBean)
            }

            //每行赔率个数
            val oddsPerRow = showParams[0]
            // Only "1", "2" and "3" produce rows; any other value leaves the title with at most
            // its subtitle.
            when (oddsPerRow) {
                "1" -> {
                    for (j in oddsData.indices) {
                        val gameRowItemBean = GameRowItemBean()
                        //背景色
                        val oddColor =
                            if (bgArr[0] == "") {
                                // Banding here uses the odd's own index j, so with a band length
                                // of 2 the first two single-odd rows share a shade.
                                getBgColor(j, bgArr)
                            } else if (bgArr[0] == "") {
                                getBgColor(0, bgArr)
                            } else {
                                ""
                            }
                        //单个赔率（方向,盘口,赔率）
                        val oddArr = oddsData[j].split(",")
                        gameRowItemBean.hideTrend = isPr
                        gameRowItemBean.itemType = oddsPerRow
                        gameRowItemBean.rowOddList.add(
                            createOdds(
                                oddColor,
                                matchId,
                                matchHomeStr,
                                matchAwayStr,
                                matchOdds[i].pt,
                                oddArr,
                                extra,
                                isRunning,
                                malayMark,
                                indoMark,
                                showAwayOdd,
                                soccerNoDraw,
                                isPr
                            )
                        )
                        gameTitle.gameItemList.add(gameRowItemBean)
                    }
                }

                "2" -> {
                    var rowIndex = 0
                    // Pairs odds into rows. With five entries, oddIndex takes 0, 2 and 4, giving
                    // rows [0,1], [2,3] and [4], so the last row holds a single odd.
                    for (oddIndex in 0..oddsData.size - 1 step 2) {
                        val commonRowItemBean = GameRowItemBean()
                        //背景色
                        val oddColor =
                            if (bgArr[0] == "") {
                                // Banding uses rowIndex here, so both odds in a row share a shade.
                                getBgColor(rowIndex, bgArr)
                            } else if (bgArr[0] == "") {
                                getBgColor(0, bgArr)
                            } else {
                                ""
                            }
                        //单个赔率（方向,盘口,赔率）
                        val oddArr = oddsData[oddIndex].split(",")
                        commonRowItemBean.hideTrend = isPr
                        commonRowItemBean.itemType = oddsPerRow
                        commonRowItemBean.rowOddList.add(
                            createOdds(
                                oddColor,
                                matchId,
                                matchHomeStr,
                                matchAwayStr,
                                matchOdds[i].pt,
                                oddArr,
                                extra,
                                isRunning,
                                malayMark,
                                indoMark,
                                showAwayOdd,
                                soccerNoDraw,
                                isPr
                            )
                        )
                        // This bound check lets the final row be short when the count of odds is
                        // odd.
                        if (oddIndex + 1 < oddsData.size) {
                            val secondOddColor = if (bgArr[0] == "") {
                                getBgColor(rowIndex, bgArr)
                            } else if (bgArr[0] == "") {
                                getBgColor(1, bgArr)
                            } else {
                                ""
                            }
                            val secondOddArr = oddsData[oddIndex + 1].split(",")
                            commonRowItemBean.rowOddList.add(
                                createOdds(
                                    secondOddColor,
                                    matchId,
                                    matchHomeStr,
                                    matchAwayStr,
                                    matchOdds[i].pt,
                                    secondOddArr,
                                    extra,
                                    isRunning,
                                    malayMark,
                                    indoMark,
                                    showAwayOdd,
                                    soccerNoDraw,
                                    isPr
                                )
                            )
                        }
                        gameTitle.gameItemList.add(commonRowItemBean)
                        // rowIndex counts rows, not odds, so the band length means rows for
                        // two-per-row plays.
                        rowIndex++
                    }
                }

                "3" -> {
                    var rowIndex = 0
                    // Groups odds three per row. Seven entries give rows [0,1,2], [3,4,5] and [6].
                    for (oddIndex in 0..oddsData.size - 1 step 3) {
                        val commonRowItemBean = GameRowItemBean()
                        //背景色
                        val oddColor =
                            if (bgArr[0] == "") {
                                getBgColor(rowIndex, bgArr)
                            } else if (bgArr[0] == "") {
                                getBgColor(0, bgArr)
                            } else {
                                ""
                            }
                        //单个赔率（方向,盘口,赔率）
                        val oddArr = oddsData[oddIndex].split(",")
                        commonRowItemBean.hideTrend = isPr
                        commonRowItemBean.itemType = oddsPerRow
                        commonRowItemBean.rowOddList.add(
                            createOdds(
                                oddColor,
                                matchId,
                                matchHomeStr,
                                matchAwayStr,
                                matchOdds[i].pt,
                                oddArr,
                                extra,
                                isRunning,
                                malayMark,
                                indoMark,
                                showAwayOdd,
                                soccerNoDraw,
                                isPr
                            )
                        )
                        // The second odd is added only if it exists, so the last row may hold one
                        // odd.
                        if (oddIndex + 1 < oddsData.size) {
                            val secondOddColor = if (bgArr[0] == "") {
                                getBgColor(rowIndex, bgArr)
                            } else if (bgArr[0] == "") {
                                getBgColor(1, bgArr)
                            } else {
                                ""
                            }
                            val secondOddArr = oddsData[oddIndex + 1].split(",")
                            commonRowItemBean.rowOddList.add(
                                createOdds(
                                    secondOddColor,
                                    matchId,
                                    matchHomeStr,
                                    matchAwayStr,
                                    matchOdds[i].pt,
                                    secondOddArr,
                                    extra,
                                    isRunning,
                                    malayMark,
                                    indoMark,
                                    showAwayOdd,
                                    soccerNoDraw,
                                    isPr
                                )
                            )
                        }
                        // The third odd is likewise optional, so the last row may hold one or two
                        // odds.
                        if (oddIndex + 2 < oddsData.size) {
                            val thirdOddColor = if (bgArr[0] == "") {
                                getBgColor(rowIndex, bgArr)
                            } else if (bgArr[0] == "") {
                                getBgColor(2, bgArr)
                            } else {
                                ""
                            }
                            val thirdOddArr = oddsData[oddIndex + 2].split(",")
                            commonRowItemBean.rowOddList.add(
                                createOdds(
                                    thirdOddColor,
                                    matchId,
                                    matchHomeStr,
                                    matchAwayStr,
                                    matchOdds[i].pt,
                                    thirdOddArr,
                                    extra,
                                    isRunning,
                                    malayMark,
                                    indoMark,
                                    showAwayOdd,
                                    soccerNoDraw,
                                    isPr
                                )
                            )
                        }
                        gameTitle.gameItemList.add(commonRowItemBean)
                        rowIndex++
                    }
                }
            }
        }
        return gameTitleList
    }

    /** 转换当前赛事所有赔率玩法数据 **/
    private fun transMatchAllData(
        mid: String, matchHomeStr: String, matchAwayStr: String, matchAll: MatchAllBean,
    ): MutableList<GameGroupBean> {
        // Walks play_info in order. Each element maps group keys to their plays, and every map
        // entry becomes one GameGroupBean, so groups follow list order first and then map
        // iteration order.
        var index = 0
        val gameGroupLists = mutableListOf<GameGroupBean>()
        val matchAlls = matchAll.play_info
        while (index < matchAlls.size) {
            //【赛事页比分显示】如果是滚球，需要显示比分
            var matchScore: String
            // The score text reaches every odd as its extra value. A running soccer match with
            // home "2" and away "1" gives "2-1"; any other case, or a blank side, gives empty
            // text.
            if (matchAll.is_running && mSportType == SportType.SOCCER.getValue())
                matchScore =
                    if (matchAll.score_detail.fs.h.isNotBlank() && matchAll.score_detail.fs.a.isNotBlank()) {
                        matchAll.score_detail.fs.h + "-" + matchAll.score_detail.fs.a
                    } else {
                        ""
                    }
            else {
                matchScore = ""
            }
            for ((key, value) in matchAlls[index]) {
                val gameGroup = GameGroupBean()
                //玩法分组转换成投注列表面板数据
                gameGroup.title = BettingConfigManager.translateLang(key, matchHomeStr, matchAwayStr)
                gameGroup.groupTag = key
                gameGroup.gameList = transDatas(
                    matchAll.is_running,
                    mid,
                    matchHomeStr,
                    matchAwayStr,
                    value,
                    matchScore
                )
                gameGroupLists.add(gameGroup)
            }
            index++
        }
        return gameGroupLists
    }

    /**
     * 自动刷新赛事详情信息
     */
    fun autoGetMatchDetail() {
        // The loop sleeps before each fetch, so nothing is fetched until one delay has passed. It
        // runs until its coroutine is cancelled or an exception is rethrown below.
        launch({
            while (true) {
                //滚球每5秒、其他每10秒刷新一次赛事详情数据
                val delayTime: Long = if (mMatchType == MatchTypeEnum.ROLLING.value()) 5000 else 10000
                delay(delayTime)
                try {
                    // A blank mMatchId means the match is not yet known, so it is looked up by
                    // room. Direct value assignment is LiveData.setValue, which must run on the
                    // main thread.
                    mMatchInfos.value = if (mMatchId.isBlank()){
                        mRepository.getMatchAllBySport(mRoomId)
                    }else{
                        mRepository.getMatchAll(mMatchType, mMatchId)
                    }
                    // Storing the returned id and order type makes later rounds fetch by id. A
                    // missing order_type falls back to rolling, which also means the 5-second
                    // interval.
                    if (mMatchId.isBlank()){
                        mMatchId = mMatchInfos.value?.id?:""
                        mMatchType = mMatchInfos.value?.order_type?:MatchTypeEnum.ROLLING.value()
                    }
                    mMatchInfos.value?.let {
                        // tabs gets freshly built beans every round, so refreshAllGameList right
                        // after reapplies the saved expand flags from tempGameExpand.
                        tabs.value = transMatchAllData(mMatchId, it.home_team_name,it.away_team_name, it)
                        refreshAllGameList()
                    }
                } catch (e: Exception) {
                    // A network or HTTP failure drops only this round; cancellation and server
                    // error codes end the loop.
                    if (e is CancellationException || e is ErrorCodeException) throw e
                }
            }
        }, showToast = false)
    }

    /**
     * 切换赔率展开状态
     */
    fun changeTitleExpand(bean: GameTitleBean) {
        // Flips the bean and records the new state by gameTag, so it survives tabs being rebuilt
        // with new beans. Nothing is published here; a refresh call must follow for the list to
        // change.
        bean.isExpand = !bean.isExpand
        val linkId = bean.gameTag
        // Titles in different groups that share a gameTag also share this saved state.
        tempGameExpand[linkId] = bean.isExpand
    }

    /**
     * 获取投注设置
     */
    fun getBetSetting() {
        launch({
            // Settings are fetched only while the shared map is empty, so one successful load
            // serves every later call.
            if (BettingConfigManager.betSettings.isEmpty()) {
                BettingConfigManager.betSettings = BettingApiService.apiService.getBetSettings().apiData().toMutableMap()
            }
        }, showLoading = false)
    }

    /**
     * 获取赛事详情信息
     */
    fun getMatchDetail() {
        launch({
            // The lookup follows the same rule as the polling loop: by room while mMatchId is
            // blank, then by type and id.
            mMatchInfos.value = if (mMatchId.isBlank()){
                mRepository.getMatchAllBySport(mRoomId)
            }else{
                mRepository.getMatchAll(mMatchType, mMatchId)
            }
            if (mMatchId.isBlank()){
                mMatchId = mMatchInfos.value?.id?:""
                mMatchType = mMatchInfos.value?.order_type?:MatchTypeEnum.ROLLING.value()
            }
            mMatchInfos.value?.let {
                // The maintenance status is cleared with postValue, which is delivered later,
                // while tabs below is set immediately.
                mMaintainStatus.postValue("")
                tabs.value = transMatchAllData(mMatchId, it.home_team_name,it.away_team_name, it)
                refreshAllGameList()
            }
        }, { e ->
            if (e is ErrorCodeException) {
                mMaintainStatus.postValue(e.code)
                mErrorMsg.postValue(e.message)
            } else {
                mErrorMsg.postValue(ResUtils.string(R.string.theme_tips_pager_network_error))
            }
        }, showToast = false)
    }

    /**
     * 获取视频线路列表
     */
    fun getVideoLines(type: String = "", matchId: String) {
        launch({
            // Routes load only while type is left at its default; any other type leaves
            // mVideoLines unchanged.
            if (type == "") {
                mVideoLines.value = mRepository.getVideoLiveRoutes(matchId)
            }
        })
    }

    /** 初始化玩法liveData缓存数据 **/
    fun initGameListLiveData(groupTag: String) {
        // Creates the holder once per group tag and keeps existing ones, so attached observers
        // stay valid. The refresh methods write only to tags created here and skip all others.
        if (!mAllSubMap.contains(groupTag)) {
            mAllSubMap[groupTag] = MutableLiveData()
        }
    }

    /** 刷新所有玩法筛选列表 **/
    fun refreshAllGameList() {
        Log.d("okhttp-testnewallinfos", "refreshGameList-all")
        // While tabs is still null, nothing is published.
        val groupBeans = tabs.value
        if (groupBeans != null) {
            for (i in (groupBeans).indices) {
                // Each group flattens to its titles, each followed by its rows if expanded. Title
                // A expanded with three rows plus collapsed title B gives [A, a1, a2, a3, B].
                val items: MutableList<Any> = ArrayList<Any>()
                val gameTitles = groupBeans[i].gameList
                for (j in gameTitles.indices) {
                    items.add(gameTitles[j])
                    val key = gameTitles[j].gameTag
                    // Saved expand state overrides the flag on the fresh bean; titles never
                    // toggled keep the flag their bean was built with.
                    if (tempGameExpand.containsKey(key)) {
                        gameTitles[j].isExpand =
                            tempGameExpand[key] ?: true
                    }
                    if (gameTitles[j].isExpand) items.addAll(gameTitles[j].gameItemList)
                }
                // A group whose tag has no holder in mAllSubMap is skipped without notice.
                mAllSubMap[groupBeans[i].groupTag]?.value = items
            }
        }
    }

    /** 刷新指定玩法筛选列表 **/
    fun refreshGameList(groupTag: String) {
        Log.d("okhttp-testnewallinfos", "refreshGameList-groupTag=$groupTag")
        val items: MutableList<Any> = ArrayList<Any>()
        // position ends at the last group whose tag matches, and stays 0 when none matches.
        var position = 0
        val groupBeans = tabs.value
        if (groupBeans != null) {
            for (i in groupBeans.indices) {
                if (groupBeans[i].groupTag == groupTag) {
                    position = i
                }
            }
        }
        // Builds the same title-plus-expanded-rows list as refreshAllGameList, but for one group
        // only.
        val gameTitles = tabs.value?.get(position)?.gameList
        if (gameTitles != null) {
            for (i in gameTitles.indices) {
                items.add(gameTitles[i])
                val key = gameTitles[i].gameTag
                if (tempGameExpand.containsKey(key)) {
                    gameTitles[i].isExpand =
                        tempGameExpand[key] ?: true
                }
                if (gameTitles[i].isExpand)
                    items.addAll(gameTitles[i].gameItemList)
            }
        }
        // Nothing is published unless initGameListLiveData has created a holder for groupTag.
        mAllSubMap[groupTag]?.value = items
    }


}

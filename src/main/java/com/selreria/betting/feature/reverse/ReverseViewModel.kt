/*
 * Drives the reverse-betting screen by polling one match's detail about every 30 seconds while
 * mUiIsResume stays true, then turning the reply into header tabs and one odds-list LiveData per
 * play in mReverseSubMap. mCountDown is shared between the poll loop and
 * refreshReverseMatchDetail: setting it to 1 makes the loop fetch on its next tick. mMatchId and
 * mMatchType start from the caller and are filled in from the first reply. The bet-limit bean in
 * BettingConfigManager is loaded once by getReverseSetting, and each later reply can overwrite its
 * bet_max.
 */
package com.selreria.betting.feature.reverse

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.BettingApiService
import com.selreria.betting.BettingConfigManager
import com.selreria.betting.R
import com.selreria.betting.bean.reverse.ReverseMatch
import com.selreria.betting.bean.reverse.ReverseOddItemBean
import com.selreria.betting.bean.reverse.ReverseOddsBean
import com.selreria.betting.bean.reverse.ReverseRowItemBean
import com.selreria.betting.bean.ui.ReverseGroupBean
import com.selreria.common.api.ErrorCodeException
import com.selreria.common.base.AppConfigLoader
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.enums.MatchTypeEnum
import com.selreria.common.livedata.SafeMutableLiveData
import com.selreria.common.utils.ResUtils
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 *逆向投注
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class ReverseViewModel : BaseViewModel() {
    private val mRepository: ReverseApi = ReverseApi()
    val tabs = SafeMutableLiveData<List<ReverseGroupBean>>()//头部tab
    val mMaintainStatus = SafeMutableLiveData<String>() // 维护
    val mErrorMsg = SafeMutableLiveData<String>()

    val mCountDown: MutableLiveData<Int> = MutableLiveData<Int>() //倒计时
    var mUiIsResume = false
    var mAnchorId: String? = null
    var mRoomId: String? = null

    val mMainList: SafeMutableLiveData<List<Any>> = SafeMutableLiveData<List<Any>>()


    var mLeagueId = ""
    var mLeagueStr = ""
    var mMatchId = ""
    var mMatchType = MatchTypeEnum.TODAY.value()

    /**
     *逆向投注 赛事信息
     */
    val mReverseMatchInfos = SafeMutableLiveData<ReverseMatch>()

    /**
     * ReverseOddsBean 每个tab对应的赔率数据
     */
    val mReverseSubMap = mutableMapOf<String, SafeMutableLiveData<List<Any>>>()

    /**
     * 获取赛事信息
     */
    private suspend fun getReverseDetail() {
        // A blank mMatchId is still sent; the id in the reply is kept below so that later polls
        // ask for that same match.
        val reverseMatchInfos = mRepository.getReverseMatch(mMatchId)
        // surplus only reaches bet_max once getReverseSetting has loaded minMaxBean; before that
        // it is dropped.
        reverseMatchInfos.surplus?.let {
            BettingConfigManager.minMaxBean?.bet_max = it
        }
        if (mMatchId.isBlank()) {
            mMatchId = reverseMatchInfos.id
        }
        if (!reverseMatchInfos.match_type.isNullOrBlank()) {
            mMatchType = reverseMatchInfos.match_type
        }
        mReverseMatchInfos.value = reverseMatchInfos
        mMaintainStatus.postValue("")
        // transMatchInfosData fills mReverseSubMap before tabs is set, so a tab observer already
        // finds the map entry for every play.
        tabs.value = transMatchInfosData(reverseMatchInfos)
    }

    /**
     * 每页的盘口数据转换层显示列表数据
     */
    private fun transDatas(reverseOddsBean: ReverseOddsBean): List<ReverseRowItemBean> {
        val reverseRowItems = mutableListOf<ReverseRowItemBean>()
        // A blank da string gives an empty row list.
        if (reverseOddsBean.da.isNotBlank()) {
            val dataSplitList = mutableListOf<String>().apply {
                addAll(reverseOddsBean.da.split('|'))
            }
            if (reverseOddsBean.play == "full_time") {
                // Pads full-time data: 17 segments plus a placeholder at index 16 make 18
                // segments, which is six full rows of three. Splitting ",,," gives four empty
                // fields.
                if (dataSplitList.size == 17) dataSplitList.add(16, ",,,")
            } else if (reverseOddsBean.play == "first_half") {
                // Pads first-half data: inserting at 9 and then at 11 turns 10 segments into 12,
                // with the old tenth segment at index 10 between the two placeholders.
                if (dataSplitList.size == 10) {
                    dataSplitList.add(9, ",,,")
                    dataSplitList.add(11, ",,,")
                }
            }
            // Groups segments three per row; any leftover makes a short last row, so 7 segments
            // give rows of 3, 3 and 1.
            for (i in dataSplitList.indices step 3) {
                val reverseRowItem = ReverseRowItemBean()
                // Each segment needs at least four comma-separated fields for transReverseOdd.
                val oddArr = dataSplitList[i].split(',')
                reverseRowItem.rowOddList.add(transReverseOdd(oddArr))
                if (i + 1 < dataSplitList.size) {
                    val oddArr = dataSplitList[i + 1].split(',')
                    reverseRowItem.rowOddList.add(transReverseOdd(oddArr))
                }
                if (i + 2 < dataSplitList.size) {
                    val oddArr = dataSplitList[i + 2].split(',')
                    reverseRowItem.rowOddList.add(transReverseOdd(oddArr))
                }
                reverseRowItems.add(reverseRowItem)
            }
        }
        return reverseRowItems
    }

    /**
     * 逆向投注的顶部赛事的tab的列表 ReverseGroupBean
     */
    private fun transMatchInfosData(reverseMatchDetail: ReverseMatch): List<ReverseGroupBean> {
        val tabDataList = mutableListOf<ReverseGroupBean>()
        for (reverseOddsBean in reverseMatchDetail.odds) {
            val groupBean = ReverseGroupBean()
            groupBean.title =
                BettingConfigManager.translateLang(reverseOddsBean.play, "", "")
            groupBean.groupTag = reverseOddsBean.play
            //顶部tab对应的赔率列表map
            if (!mReverseSubMap.containsKey(reverseOddsBean.play)) {
                mReverseSubMap[reverseOddsBean.play] = SafeMutableLiveData()
            }
            mReverseSubMap[reverseOddsBean.play]?.value = transDatas(reverseOddsBean)
            tabDataList.add(groupBean)
        }
        return tabDataList
    }

    /**
     * 将一组赔率数据字段转换成一个赔率的数据bean
     */
    private fun transReverseOdd(oddArr: List<String>): ReverseOddItemBean {
        // Field 0 is passed both raw and as the translated label, fields 1 to 3 go in as given,
        // and the last value is always empty.
        return ReverseOddItemBean(
            oddArr[0],
            BettingConfigManager.translateLang(oddArr[0], "", ""),
            oddArr[1],
            oddArr[2],
            oddArr[3],
            "",
        )
    }

    /**
     * 每秒倒计时一次，倒计时到1时重新拉取数据
     */
    fun autoGetReverseMatchDetail() {
        // The countdown starts at 1, so the first pass fetches at once and resets to 30. Each
        // second then subtracts one, so after 29 more ticks it is back at 1 and fetches again.
        // mUiIsResume must be true before this call, or the loop ends at once.
        launch(block = {
            mCountDown.value = 1
            while (mUiIsResume){
                if (mCountDown.value==1) {
                    //每30秒刷新数据
                    mCountDown.value = 30
                    getReverseDetail()
                }
                mCountDown.value = mCountDown.value?.minus(1)
                delay(1000)
            }
        }, onErrorHandler = {
            if (it is ErrorCodeException) {
                mMaintainStatus.postValue(it.code)
                mErrorMsg.postValue(it.message)
            } else mErrorMsg.postValue(ResUtils.string(R.string.theme_tips_pager_network_error))
        })
    }

    /**
     * 获取钱包,拉新数据
     */
    fun getBalance() {
        launch(block = {
            AppConfigLoader().updateBalance()
        })
    }

    /**
     * 获取逆向投注的帮助文档
     */
    fun getReverseExplain(callback:(code:String)->Unit) {
        launch(block = {
            val content = mRepository.getReverseContent().content
            withContext(Dispatchers.Main) {
                // Runs the callback on the main thread, with an empty string if content is null.
                callback(content ?: "")
            }
        }, showLoading = true)
    }

    /**
     *
     * 查询逆向投注限额设置
     */
    fun getReverseSetting() {
        launch(block = {
            if (BettingConfigManager.minMaxBean==null){
                BettingConfigManager.minMaxBean = BettingApiService.apiService.getReverseSettings().apiData()
            }
        })
    }

    /**
     *
     * 刷新下注详细数据
     */
    fun refreshReverseMatchDetail() {
       // Only a running poll loop reacts to this, fetching within about a second.
       mCountDown.value = 1
    }
}

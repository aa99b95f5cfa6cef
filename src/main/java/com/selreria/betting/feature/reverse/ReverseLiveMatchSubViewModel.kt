/*
 * Loads the matches for one match type and the current keyword through ReverseApi. It publishes
 * the count block to mCountNum and sets each match's countDown from the server time. init should
 * be called before the first load so the type is set.
 */
package com.selreria.betting.feature.reverse

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.bean.reverse.ReverseCount
import com.selreria.betting.bean.reverse.ReverseMatch
import com.selreria.common.base.BaseRefreshViewModel
import com.selreria.common.data.enums.ReverseMatchTypeEnum
import com.selreria.common.extensions.parseDateToMillis

/**
 * 反波胆模块-赛事
 */
class ReverseLiveMatchSubViewModel : BaseRefreshViewModel() {

  private val mRepository = ReverseApi()
  private var mMatchType = ReverseMatchTypeEnum.TODAY.value() //指代今日，明日赛事
  val mCountNum = MutableLiveData<ReverseCount>()
  var mMatchKeyword = ""

  override suspend fun getPageData(): List<ReverseMatch> {
    val result = mRepository.getReverseMatchsInfo(mMatchKeyword, mMatchType)
    // The count is replaced only when the response has one; otherwise the previous value stays.
    result.count_num?.let {
      mCountNum.value = it
    }
    // Server time in seconds. With a start at 10:05:00 and a server time of 10:00:00, countDown is
    // 300, and it goes negative once the match has started.
    val serverMillis =
      (result.now_datetime?.parseDateToMillis() ?: 0L) / 1000
    result.data?.forEach {
      val startMillis = it.match_datetime.parseDateToMillis() / 1000
      it.countDown = startMillis - serverMillis
    }
    return result.data ?: emptyList()
  }

  fun init(matchType: Int) {
    mMatchType = matchType
  }
}

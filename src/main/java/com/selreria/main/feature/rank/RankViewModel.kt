/*
 * Loads a day, week or month ranking for the board chosen by init and publishes it to items, or
 * switches the pager to its empty or error state. Every period method goes through getRankList,
 * which picks the repository fetch from the stored type, so init must run first. getUserInfo
 * separately loads a tapped user's relationship into audienceInfo.
 */
package com.selreria.main.feature.rank

import androidx.lifecycle.MutableLiveData
import com.selreria.common.api.ApiService
import com.selreria.common.base.BaseViewModel
import com.selreria.common.data.entitys.live.LiveRoomUserRelationship
import com.selreria.common.data.entitys.rank.RankItem
import com.selreria.common.data.enums.RankIsLastTypeEnum
import com.selreria.common.data.enums.RankTypeEnum
import com.selreria.common.livedata.UserLiveData
import com.selreria.common.utils.ResUtils
import com.selreria.main.R
import com.selreria.main.feature.rank.itemViewDelegate.RankRepository
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class RankViewModel : BaseViewModel() {

    /**
     * Board id set by init; when it is null or matches no board, getRankList publishes the empty
     * state.
     */
    var type: Int? = null

    private val mRepository = RankRepository()
    val items = MutableLiveData<List<RankItem>>()
    val audienceInfo = MutableLiveData<LiveRoomUserRelationship>()

    fun getDayRankList(isLast: Int = RankIsLastTypeEnum.IS_CURRENT.value()) {
        getRankList("day", isLast)
    }

    fun getMonthRankList(isLast: Int = RankIsLastTypeEnum.IS_CURRENT.value()) {
        getRankList("month", isLast)
    }

    private fun getRankList(type: String, isLast: Int = RankIsLastTypeEnum.IS_CURRENT.value()){
        launch(block = {
            val rankList = when (this@RankViewModel.type) {
                // The parameter named type shadows this field, so the board is read through
                // this@RankViewModel; only the contribute board ignores isLast.
                RankTypeEnum.CONTRIBUTE.value -> mRepository.fetchRankItems(type)
                RankTypeEnum.RICH.value -> mRepository.fetchRankItemsPaged(type,isLast)
                RankTypeEnum.STAR.value -> mRepository.fetchRankItemsRetry(type,isLast)
                // 竞猜
                RankTypeEnum.BETTING.value -> mRepository.fetchBettingRankItems(type,isLast)
                else -> emptyList<RankItem>()
            }
            if (rankList.isNullOrEmpty()) {
                // A null or empty list shows the vacant-seat message without clearing items, so
                // the previous list stays in items.
                pagerEmpty.value = ResUtils.string(R.string.main_leave_a_seat_vacant)
            } else {
                pagerContent.value = true
                items.value = rankList
            }
        }, onErrorHandler = { e ->
            pagerError.value = e
        }, showLoading = false, showToast = false)
    }

    fun getWeekRankList(isLast: Int = RankIsLastTypeEnum.IS_CURRENT.value()) {
        getRankList("week", isLast)
    }

    fun getUserInfo(userType: Int?, showId: String) {
        val user = UserLiveData.getInstance().value
        // Skipped when no user is loaded, when the tapped id is the current user's own, and on the
        // betting board.
        if ((user != null) && user.isNotSelf(showId) && type != RankTypeEnum.BETTING.value) {
            getAudienceInfo(showId)
        }
    }

    private fun getAudienceInfo(showId: String) {
        launch({
            audienceInfo.value = ApiService.getApi().getLiveUserInfo(showId, "0").apiData()
        }, showToast = false)
    }

    fun init(type: Int?) {
        this@RankViewModel.type = type
    }
}

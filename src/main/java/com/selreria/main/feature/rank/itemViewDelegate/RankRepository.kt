package com.selreria.main.feature.rank.itemViewDelegate

import com.selreria.common.api.ApiService
import com.selreria.common.data.entitys.rank.BettingRankItem
import com.selreria.common.data.entitys.rank.RankItem

/**
 * 排行榜数据仓库
 * 
 * 负责从远程数据源获取排行榜相关数据
 */
class RankRepository {
    
    /**
     * 根据排行榜类型获取排行数据
     * 
     * @param type 排行榜类型
     * @return 排行榜项目列表
     */
    suspend fun fetchRankItems(type: String): List<RankItem> =
        ApiService.getApi().getConsumeRank(type).apiData()
    
    /**
     * 根据排行榜类型和页码获取排行数据（分页）
     * 
     * @param type 排行榜类型
     * @param page 页码
     * @return 排行榜项目列表
     */
    suspend fun fetchRankItemsPaged(type: String, page: Int): List<RankItem> =
        ApiService.getApi().getRechargeRank(type, page).apiData()
    
    /**
     * 根据排行榜类型和页码获取排行数据
     * 
     * @param type 排行榜类型
     * @param page 页码
     * @return 排行榜项目列表
     */
    suspend fun fetchRankItemsRetry(type: String, page: Int): List<RankItem> =
        ApiService.getApi().getProfitRank(type, page).apiData()
    
    /**
     * 根据排行榜类型和页码获取投注排行数据
     * 
     * @param type 排行榜类型
     * @param page 页码
     * @return 投注排行榜项目列表
     */
    suspend fun fetchBettingRankItems(type: String, page: Int): List<BettingRankItem> =
        ApiService.getApi().getGodOfGamblersRank(type, page).apiData()
}

/*
 * Pairs a nullable mine entry with a nullable list of RankItem.
 */
package com.selreria.common.data.entitys.rank

/**
 * 直播间排名
 */
class LiveRank{
    var mine:RankItem?=null
    var list:List<RankItem>?=null
}

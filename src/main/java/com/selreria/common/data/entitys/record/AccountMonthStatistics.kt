/*
 * Holds one month's outgoing and incoming money as strings.
 */
package com.selreria.common.data.entitys.record

/**
 * 交易记录月账户统计
 */
class AccountMonthStatistics {
    var out_money:String?=null
    var in_money:String?=null
    var month:String?=null
}

/*
 * Bundles the month statistics with the list of transaction records.
 */
package com.selreria.common.data.entitys.record

/**
 * 交易记录返回数据
 */
class AccountRecordResponse {
    var statistics:AccountMonthStatistics?=null
    var list:List<AccountRecord>?=null
}

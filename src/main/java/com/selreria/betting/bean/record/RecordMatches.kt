/*
 * Filter holding the bet record type and date chosen by the host screen.
 */
package com.selreria.betting.bean.record

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 下注记录的筛选条件：记录类型（BettingRecordTypeEnum）与日期
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
class RecordMatches {
    var type: Int? = null
    var date: String? = null
}

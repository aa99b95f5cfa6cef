/*
 * Holds bet totals for a selected day and for today. Each amount getter passes the stored text
 * through MoneyFormat.format, and a null amount is formatted as "0".
 */
package com.selreria.game.bean

import com.selreria.common.utils.MoneyFormat

class BetsRecordListTotalInfoBean {
     var selectDayTotal : BetsRecordListTotalBean? = null
    var todayTotal : BetsRecordListTotalBean? = null

    class BetsRecordListTotalBean{
        var   belong_time  : String? = null
        var   total_sum   : String? = null
             get() = MoneyFormat.format(field ?: "0")
        var  win_sum   : String? = null
         get() = MoneyFormat.format(field ?: "0")
        var  win_amount_sum : String? = null
         get() = MoneyFormat.format(field ?: "0")
    }
}

/*
 * Holds an order id and date set by init, then getOrderInfo passes the inherited get a bet-detail
 * path whose query is built from them, so init must run first.
 */
package com.selreria.game.feature.game.record.vm

import com.selreria.common.base.BaseH5ViewModel
import com.alberio.muf.plugin.ModuleAnnotation

/**
 *   desc：Bets record details
 */
@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class BetsRecordsDetailsViewModel : BaseH5ViewModel() {
    private var mOrderId = ""
    private var mDate = ""

     fun getOrderInfo(){
         get("App/Game_Order/GetBetDetail?order_id=$mOrderId&date=$mDate")
     }

     fun init(orderId:String,date:String){
         mOrderId = orderId
         mDate = date
     }

}

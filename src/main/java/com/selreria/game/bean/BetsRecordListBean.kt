/*
 * Wraps the optional summary totals shown with a bet record list.
 */
package com.selreria.game.bean

class BetsRecordListBean {
    var totalInfo : BetsRecordListTotalInfoBean? = null

}

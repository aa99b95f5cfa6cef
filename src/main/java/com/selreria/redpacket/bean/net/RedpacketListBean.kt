/*
 * Models a red packet list entry, with server flags kept as strings. Each Boolean getter tests
 * whether its string contains a digit, so null gives false. For example, show_page "1,2" makes
 * both isBetShow and isLiveShow true.
 */
package com.selreria.redpacket.bean.net

class RedpacketListBean {
    /**
     * Defaults to 100 whenever no order is given.
     */
    var listOrder: Int = 100

    var show_page: String? = null
    /**
     * Can only be set through a constructor, and the no-arg constructor sets it to null.
     */
    val type: String?
    var show_type: String? = null
    var number_end: String? = null

    constructor() {
        this.type = null
    }

    constructor(
        listOrder: Int = 100,
        type: String?,
        show_page: String? = null,
        is_receive: String? = null,
        number_end: String? = null,
        show_type: String? = null
    ) {
        this.listOrder = listOrder
        this.type = type
        this.show_page = show_page
        this.is_receive = is_receive
        this.number_end = number_end
        this.show_type = show_type
    }

    var is_receive: String? = null

    val isWatchShow: Boolean
        get() = show_type?.contains("1") == true

    val isReceive: Boolean
        get() = this.is_receive?.contains("1") == true

    val isBetShow: Boolean
        get() = this.show_page?.contains("1") == true
    val isShakeEnd: Boolean
        get() = this.number_end?.contains("1") == true

    val isLiveShow: Boolean
        get() = this.show_page?.contains("2") == true
}

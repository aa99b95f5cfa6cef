package com.selreria.redpacket.bean.net

/**
 * Holds the amount and balance that the system and command receive calls return.
 */
data class RedpacketReceiveBean(val amount: String? = null, val balance: String? = null)

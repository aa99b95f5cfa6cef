package com.selreria.common.utils

import android.net.TrafficStats

/** The device's total sent and received bytes, 0 where the device does not count them. */
object NetSpeedUtils {

    fun getTotalTxBytes(): Long = TrafficStats.getTotalTxBytes().coerceAtLeast(0)

    fun getTotalRxBytes(): Long = TrafficStats.getTotalRxBytes().coerceAtLeast(0)
}

package com.selreria.common.utils

import android.net.TrafficStats
import android.os.Process
import com.alberio.muf.plugin.ModuleAnnotation

/** Bytes this app has sent and received so far, for the live room's speed readout. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object NetSpeedUtils {
    fun getTotalTxBytes(): Long = TrafficStats.getUidTxBytes(Process.myUid()).coerceAtLeast(0)

    fun getTotalRxBytes(): Long = TrafficStats.getUidRxBytes(Process.myUid()).coerceAtLeast(0)
}

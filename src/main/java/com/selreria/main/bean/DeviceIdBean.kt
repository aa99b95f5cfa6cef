/*
 * Holds a device identifier string, empty by default, kept through code shrinking.
 */
package com.selreria.main.bean

import androidx.annotation.Keep

@Keep
data class DeviceIdBean(
    val device_id: String = "",
)

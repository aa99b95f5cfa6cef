/*
 * Mutable data holder pairing a nullable type string with a light flag that defaults to false.
 */
package com.selreria.lib_live.feature.live.bean

data class PrivilegeBean(
    var type: String? = null,
    var isLight: Boolean = false
)

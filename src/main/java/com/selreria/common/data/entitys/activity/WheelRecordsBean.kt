/*
 * Wraps a list of wheel records with current and total counters, all nullable and null by default.
 */
package com.selreria.common.data.entitys.activity

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class WheelRecordsBean(
    val data: List<WheelRecordBean>? = null,
    val current: Int? = null,
    val total: Int? = null,
)

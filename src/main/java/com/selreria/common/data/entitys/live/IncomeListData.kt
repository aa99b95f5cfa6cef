/*
 * Holds a nullable list of IncomeListItemUser entries and a ratio string; both are read-only and
 * start as null.
 */
package com.selreria.common.data.entitys.live

import androidx.annotation.Keep
import com.selreria.common.data.entitys.user.IncomeListItemUser
import com.alberio.muf.plugin.ModuleAnnotation

@Keep
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class IncomeListData {
    val list: List<IncomeListItemUser>? = null
    val ratio: String? = null
}

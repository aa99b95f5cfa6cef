/*
 * One game record of nullable string fields; @Parcelize generates writing and reading it as a
 * Parcel, in constructor order.
 */
package com.selreria.common.data.entitys.record

import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

@Parcelize
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class ThirdGameRecord(
    var id: String? = null,
    var game_type: String? = null,
    var total_cost: String? = null,
    var created_at: String? = null
) : Parcelable

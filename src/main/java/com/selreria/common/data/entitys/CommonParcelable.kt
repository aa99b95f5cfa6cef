package com.selreria.common.data.entitys

import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

/** Arguments handed to a page as one parcelable. */
@Parcelize
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class CommonParcelable(
    var matchType: Int? = null,
    var chooseGameStyle: Boolean = false
) : Parcelable

package com.selreria.common.data.entitys

import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

/**
 * Launch arguments a list page keeps in its Bundle: the match type and whether it uses the dark
 * in-game style.
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
@Parcelize
data class CommonParcelable(
    val matchType: Int = 0,
    val chooseGameStyle: Boolean = false
) : Parcelable

/*
 * Holds the toy game values as nullable fields that all default to null, so any of them may be
 * absent.
 */
package com.selreria.common.data.entitys.toy

import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation
import kotlinx.parcelize.Parcelize

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
@Parcelize
data class ToyRemoteGame(
    val toy_seconds: String? = null,
    val toy_status: Int? = null,
    val toy_income: String? = null,
    val toy_price: String? = null,
    val toy_img: String? = null,
    val toy_animation: String? = null,
) : Parcelable

/*
 * A Parcelable game entry holding a type, name and icon, so it can travel in a Bundle.
 */
package com.selreria.game.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GameClassBean(
    var game_type: String = "",
    var name: String? = null,
    var icon: String? = null
) : Parcelable

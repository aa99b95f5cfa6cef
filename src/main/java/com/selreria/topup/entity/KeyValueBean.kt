/*
 * A Parcelable key/value pair of nullable strings, so it can be passed in Intent extras or route
 * arguments.
 */
package com.selreria.topup.entity

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 通用key-value数据格式
 *
 */
@ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
class KeyValueBean : Parcelable {
    var key: String? = null
    var value: String? = null

    constructor() {}
    /**
     * Reads in the same order that writeToParcel writes, key then value. Swapping either side
     * would put each string in the wrong field.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        value = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    /**
     * Named CREATOR so Android finds it as the static CREATOR field when it rebuilds instances
     * from a Parcel. newArray returns an array of nulls for the platform to fill.
     */
    @ModuleAnnotation("549b1bf71b6174d0f61913267aed2f294c403a87")
    companion object CREATOR : Parcelable.Creator<KeyValueBean> {
        override fun createFromParcel(parcel: Parcel): KeyValueBean {
            return KeyValueBean(parcel)
        }

        override fun newArray(size: Int): Array<KeyValueBean?> {
            return arrayOfNulls(size)
        }
    }
}

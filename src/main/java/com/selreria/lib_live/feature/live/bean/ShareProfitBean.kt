/*
 * Bundles four nullable objects (share, live, anchor and match) into one Parcelable so they can be
 * written to a Parcel and rebuilt from it. writeToParcel and the CREATOR must handle the fields in
 * the same order.
 */
package com.selreria.lib_live.feature.live.bean

import android.os.Parcel
import android.os.Parcelable

import com.selreria.common.data.entitys.live.LiveEnter
import com.selreria.common.data.entitys.live.LiveShare
import com.selreria.common.data.entitys.live.LiveShareInfos
import com.selreria.common.data.entitys.user.Anchor

data class ShareProfitBean(var share: LiveShare? = null,var live: LiveShareInfos? = null, var anchor: Anchor? = null,var match: LiveEnter.Match? = null): Parcelable {
    override fun describeContents(): Int  = 0
    /**
     * Writes the fields in constructor order. createFromParcel reads them back by position, so
     * adding or reordering a field needs the same change in both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeParcelable(share, flags)
            writeParcelable(live, flags)
            writeParcelable(anchor, flags)
            writeParcelable(match, flags)
        }
    }
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable mechanism looks
         * up by that name.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShareProfitBean> {
            override fun createFromParcel(parcel: Parcel): ShareProfitBean {
                // Each read resolves the stored type with this class's loader. A null written by
                // writeParcelable reads back as null, so fields left at their defaults stay null.
                return ShareProfitBean(parcel.readParcelable(ShareProfitBean::class.java.classLoader),
                    parcel.readParcelable(ShareProfitBean::class.java.classLoader),
                    parcel.readParcelable(ShareProfitBean::class.java.classLoader),
                    parcel.readParcelable(ShareProfitBean::class.java.classLoader))
            }

            override fun newArray(size: Int): Array<ShareProfitBean?> = arrayOfNulls(size)
        }
    }
}

/*
 * Carries a title, link and summary between Android components as a Parcelable. writeToParcel
 * flattens the three strings, and the Parcel constructor restores them. The platform finds the
 * nested creator through the CREATOR field and uses it to rebuild single instances or allocate
 * arrays.
 */
package com.selreria.cssdk.message

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class ShareInfo() : Parcelable {
    var title: String? = null
    var link: String? = null
    var summary: String? = null



    /**
     * Reads must follow the exact order writeToParcel writes, title then link then summary;
     * reordering either side swaps the fields.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString()
        link = parcel.readString()
        summary = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(link)
        parcel.writeString(summary)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks up a
         * Parcelable creator.
         */
        @JvmField
        val CREATOR: ShareInfoCreator = ShareInfoCreator()
    }


    @ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
    class ShareInfoCreator : Parcelable.Creator<ShareInfo> {
        override fun createFromParcel(parcel: Parcel): ShareInfo? {
            return newShareInfo(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls; the platform fills the slots
         * afterwards.
         */
        override fun newArray(size: Int): Array<ShareInfo?> {
            return newShareInfoArray(size)
        }

        fun newShareInfo(parcel: Parcel): ShareInfo {
            return ShareInfo(parcel)
        }

        fun newShareInfoArray(size: Int): Array<ShareInfo?> {
            return arrayOfNulls(size)
        }
    }
}

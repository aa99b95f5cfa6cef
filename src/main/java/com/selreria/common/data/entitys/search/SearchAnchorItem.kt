/*
 * Models a searched anchor as a User plus live_id, with its own Parcelable writer and CREATOR that
 * pass a single int between them.
 */
package com.selreria.common.data.entitys.search

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.user.User
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
open class SearchAnchorItem : User() {
    var live_id:String? = null
    companion object {
        @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
        
        @JvmField
        public val CREATOR : Parcelable.Creator<SearchAnchorItem> = object : Parcelable.Creator<SearchAnchorItem> {
            // Consumes the one int that writeToParcel wrote and returns a fresh instance with
            // default fields, so both sides must change together.
            override public fun createFromParcel(parcel: Parcel): SearchAnchorItem {
                parcel.readInt()
                return SearchAnchorItem()
            }

            override public fun newArray(size: Int): kotlin.Array<SearchAnchorItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    override public fun writeToParcel(dest: Parcel, flags: Int): Unit {
        dest.writeInt(1)
    }
}

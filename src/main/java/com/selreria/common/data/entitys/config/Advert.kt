/*
 * Carries advert settings and implements Parcelable by hand. writeToParcel and createFromParcel
 * must keep the same field order (image_url, jump_type, content, switch, show_duration), writing
 * each nullable Int as a presence flag followed by its value.
 */
package com.selreria.common.data.entitys.config

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class Advert(
    var image_url:String? = null,
    var jump_type:Int? = null,
    var content:String? = null,
    var switch: Int? = null,
    var show_duration: Int? = null
) : Parcelable{
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    companion object CREATOR : Parcelable.Creator<Advert> {
        override fun createFromParcel(parcel: Parcel): Advert {
            // A flag of 0 means null with no value after it; any other flag means the next int is
            // the value, so flags 1 then 5 give 5.
            return Advert(
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readString(),
                parcel.readInt().let { if (it == 0) null else parcel.readInt() },
                parcel.readInt().let { if (it == 0) null else parcel.readInt() }
            )
        }

        override fun newArray(size: Int): Array<Advert?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image_url)
        // A present value writes 1 before itself, so a real 0 round-trips as 1,0 rather than null.
        if(jump_type == null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(jump_type!!)
        }
        parcel.writeString(content)
        if(switch == null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(switch!!)
        }

        if(show_duration == null)
            parcel.writeInt(0)
        else{
            parcel.writeInt(1)
            parcel.writeInt(show_duration!!)
        }
    }
}

/*
 * Carries a dialog's positive text and content as a Parcelable, so it can be put into a Bundle or
 * Intent and rebuilt on the other side.
 */
package com.selreria.common.data.entitys

import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

/**
 * 用于创建简单弹窗的Model
 */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class SimpleDialogParam(var positive:String? = null,var content:String? = null) : Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes positive before content; createFromParcel reads the strings back in that same order,
     * so changing the order on only one side swaps the two values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(positive)
        out.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimpleDialogParam> =
            object : Parcelable.Creator<SimpleDialogParam> {
                override fun createFromParcel(parcel: Parcel): SimpleDialogParam {
                    return SimpleDialogParam(
                        parcel.readString(),
                        parcel.readString()
                    )
                }

                // Returns an array of the requested size filled with nulls.
                override fun newArray(size: Int): Array<SimpleDialogParam?> {
                    return arrayOfNulls(size)
                }
            }
    }

}

/*
 * Groups drawable and integer styling values and makes them Parcelable. Only the four Int values
 * travel through a parcel: writeToParcel writes tint, textColor, padding and radius, and the
 * Parcel constructor reads them back in that same order.
 */
package com.selreria.cssdk.message

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
class StyleInfo() : Parcelable {
    /**
     * None of the four drawables is written to the parcel, so an instance rebuilt from one has all
     * of them null.
     */
    var icon: Drawable? = null
    var pressedIcon: Drawable? = null
    var background: Drawable? = null
    var disabledIcon: Drawable? = null
    var tint: Int? = null
    var textColor: Int? = null
    var padding: Int? = null
    var radius: Int? = null

    constructor(parcel: Parcel) : this() {
        // writeValue stores a type tag with each value, so a null Int comes back as null, and the
        // safe cast turns any non-Int value into null instead of throwing.
        tint = parcel.readValue(Int::class.java.classLoader) as? Int
        textColor = parcel.readValue(Int::class.java.classLoader) as? Int
        padding = parcel.readValue(Int::class.java.classLoader) as? Int
        radius = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(tint)
        parcel.writeValue(textColor)
        parcel.writeValue(padding)
        parcel.writeValue(radius)
    }

    companion object {

        @JvmField
        val CREATOR: StyleInfo.StyleInfoCreator = StyleInfo.StyleInfoCreator()
    }

    @ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
    class StyleInfoCreator : Parcelable.Creator<StyleInfo> {

        override fun createFromParcel(parcel: Parcel): StyleInfo? {
            return newStyleInfo(parcel)
        }

        override fun newArray(size: Int): Array<StyleInfo?> {
            return newStyleInfoArray(size)
        }

        fun newStyleInfo(parcel: Parcel): StyleInfo {
            return StyleInfo(parcel)
        }

        fun newStyleInfoArray(size: Int): Array<StyleInfo?> {
            return arrayOfNulls(size)
        }


    }
}

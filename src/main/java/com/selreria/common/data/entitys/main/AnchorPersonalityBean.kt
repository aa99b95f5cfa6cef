/*
 * Carries an anchor's profile (nickname, ID, height, weight, constellation, fan count, city,
 * labels, avatar, sex) and flattens it into a Parcel so it can pass between Android components.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in exactly that order, so adding, removing or reordering a field means changing both sides
 * together. The nullable list and Int fields are each preceded by a presence flag, while strings
 * rely on Parcel's own null handling. Each label is written and read by AnchorLabelBean's own
 * writeToParcel and CREATOR.
 */
package com.selreria.common.data.entitys.main

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class AnchorPersonalityBean(
    val nickname: String?,
    val show_id: String?,
    var height: String?,
    var weight: String?,
    var constellation: String?,
    val fans_num: String?,
    val city: String?,
    val label: List<AnchorLabelBean>?,
    val avatar: String?,
    val sex:Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here defines the layout in the Parcel: seven strings, then the label block, then
     * avatar, then the sex block.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeString(show_id)
        parcel.writeString(height)
        parcel.writeString(weight)
        parcel.writeString(constellation)
        parcel.writeString(fans_num)
        parcel.writeString(city)
        // a leading 0 marks a null list, 1 is followed by size and items
        if (label == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(label.size)
            for (anchorLabelBean in label) {
                anchorLabelBean.writeToParcel(parcel, flags)
            }
        }

        parcel.writeString(avatar)

        // writeInt takes a plain int and cannot carry null, so a 0 flag stands for null and a 1
        // flag is followed by the value; for example, sex = 2 writes 1 and then 2.
        if (sex == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(sex)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnchorPersonalityBean> = object : Parcelable.Creator<AnchorPersonalityBean> {
            override fun createFromParcel(parcel: Parcel): AnchorPersonalityBean {
                return AnchorPersonalityBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else {
                        // Reads the count that writeToParcel wrote, then builds that many labels,
                        // so a list written empty comes back as an empty list rather than null.
                        val len = parcel.readInt()
                        val tempBean = mutableListOf<AnchorLabelBean>()
                        repeat(len) {
                            tempBean.add(AnchorLabelBean.CREATOR.createFromParcel(parcel))
                        }
                        tempBean
                    },
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else {
                        parcel.readInt()
                    }
                )
            }

            override fun newArray(size: Int): Array<AnchorPersonalityBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}

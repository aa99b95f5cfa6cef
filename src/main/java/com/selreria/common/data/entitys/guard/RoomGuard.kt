/*
 * Holds a room's guard list, the current user's guard status and a guard count, and carries them
 * across Android Parcels. The outer writer hands each nested object to its own writeToParcel, and
 * the outer CREATOR rebuilds them through the nested CREATORs. Because a Parcel is read in the
 * order it was written, every reader must consume fields in exactly the writer's order. Nullable
 * Strings go straight through writeString. Nullable objects and numbers get an int flag first.
 */
package com.selreria.common.data.entitys.guard

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class RoomGuard(var list: List<GuardItem>? = null, var mine: GuardStatus? = null, var guard_num: String="0") : Parcelable {

    // Nullable values are written with a leading presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copied to a local so the mutable property can be smart-cast to non-null in the branch
        // below.
        val list = this.list
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many records to pull. For two
            // items the Parcel gets 1, 2 and then two item records. An empty list writes 1, 0 and
            // comes back as an empty list, not null.
            parcel.writeInt(list.size)
            for (item in list) {
                item.writeToParcel(parcel, flags)
            }
        }
        val mine = this.mine
        if (mine == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            mine.writeToParcel(parcel, flags)
        }
        // Written last and never null, which the reader's non-null assertion depends on.
        parcel.writeString(guard_num)
    }

    /**
     * Zero reports no special objects, such as file descriptors, in the flattened data.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoomGuard> {
        override fun createFromParcel(parcel: Parcel): RoomGuard {
            // Reads follow the writer's order: list flag, size, items, status flag, status,
            // guard_num.
            val list = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val items = ArrayList<GuardItem>(size)
                repeat(size) { items.add(GuardItem.CREATOR.createFromParcel(parcel)) }
                items
            }
            // Any nonzero flag counts as present, the same as the list check's test for zero.
            val mine = if (parcel.readInt() != 0) GuardStatus.CREATOR.createFromParcel(parcel) else null
            // The non-null assertion throws if the Parcel holds a null string at this position.
            return RoomGuard(list, mine, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RoomGuard?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Both fields are Strings, so writeString's own null handling is enough and no presence flags
     * are written.
     */
    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    data class GuardStatus(val guard: String? = null, val date: String? = null) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(guard)
            parcel.writeString(date)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GuardStatus> {
            override fun createFromParcel(parcel: Parcel): GuardStatus {
                // Kotlin evaluates arguments left to right, so guard is read before date, matching
                // the write order.
                return GuardStatus(parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<GuardStatus?> {
                return arrayOfNulls(size)
            }
        }

    }

    @ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
    data class GuardItem(
        var nickname: String? = null,
        var sex: Int? = null,
        var vip: String? = null,
        var avatar: String? = null,
        var avatar_border: String? = null,
        var show_id: String? = null,
        var gift_money: Double? = null,
        var guard: String? = null,
        var type: Int? = null
    ): Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(nickname)
            val sex = this.sex
            if (sex == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(sex)
            }
            parcel.writeString(vip)
            parcel.writeString(avatar)
            parcel.writeString(avatar_border)
            parcel.writeString(show_id)
            // With gift_money 12.5 the Parcel gets 1 then 12.5. With null it gets only 0, and no
            // double follows.
            val giftMoney = this.gift_money
            if (giftMoney == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeDouble(giftMoney)
            }
            parcel.writeString(guard)
            val type = this.type
            if (type == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(type)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GuardItem> {
            override fun createFromParcel(parcel: Parcel): GuardItem {
                // The reads run in constructor-parameter order, left to right. Reordering the
                // parameters or the writes would misalign every later field.
                return GuardItem(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readDouble(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
            }

            override fun newArray(size: Int): Array<GuardItem?> {
                return arrayOfNulls(size)
            }
        }


    }

}

/*
 * Groups a user's achievement badges into basic, live and game lists plus a count, and flattens
 * them into a Parcel by hand. Each nullable field is preceded by a 1 or 0 presence flag, and each
 * present list then writes its size followed by every element through UserAchievedInfoBean's own
 * parcel code. createFromParcel must consume values in exactly the order writeToParcel emits them.
 */
package com.selreria.common.data.entitys.achieve

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class UserAchievedListBean(
        val count: Int? = null,
        val basic: ArrayList<UserAchievedInfoBean>? = null,
        val live: ArrayList<UserAchievedInfoBean>? = null,
        val game: ArrayList<UserAchievedInfoBean>? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserAchievedListBean> {
            override fun createFromParcel(parcel: Parcel): UserAchievedListBean {
                return UserAchievedListBean(
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else ArrayList<UserAchievedInfoBean>().apply {
                            // The range is built once, so the size is read before any element; for
                            // example flag 1 and size 2 then read two string, int, int records.
                            for (i in 0 until parcel.readInt())
                                add(UserAchievedInfoBean.CREATOR.createFromParcel(parcel))
                        },
                        if (parcel.readInt() == 0) null else ArrayList<UserAchievedInfoBean>().apply {
                            for (i in 0 until parcel.readInt())
                                add(UserAchievedInfoBean.CREATOR.createFromParcel(parcel))
                        },
                        if (parcel.readInt() == 0) null else ArrayList<UserAchievedInfoBean>().apply {
                            for (i in 0 until parcel.readInt())
                                add(UserAchievedInfoBean.CREATOR.createFromParcel(parcel))
                        }
                )
            }

            override fun newArray(size: Int): Array<UserAchievedListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: a null count, an empty basic list and null live and game lists write 0, then 1, 0,
     * then 0, then 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        count?.let {
            writeInt(1)
            writeInt(it)
        } ?: writeInt(0)
        basic?.let {
            writeInt(1)
            writeInt(it.size)
            for (i in it)
                i.writeToParcel(parcel, flags)
        } ?: writeInt(0)
        live?.let {
            writeInt(1)
            writeInt(it.size)
            for (i in it)
                i.writeToParcel(parcel, flags)
        } ?: writeInt(0)
        game?.let {
            writeInt(1)
            writeInt(it.size)
            for (i in it)
                i.writeToParcel(parcel, flags)
        } ?: writeInt(0)
    }
}

/*
 * Carries a title and four optional lists (video routes, live routes, contacts and amounts), and
 * writes them to an Android Parcel and reads them back. writeToParcel writes the title first.
 * Then, for each list in a fixed order, it writes a presence int (0 for null, 1 otherwise), the
 * size and the elements. CREATOR reads the same sequence, so the two must change together whenever
 * a field is added or reordered. Video routes go through VideoLiveRoute's own writer and creator
 * with no class tag, while the other lists use writeParcelable and readParcelable.
 */
package com.selreria.betting.bean

import android.os.Parcel
import android.os.Parcelable

import com.selreria.common.data.entitys.live.AmountBean
import com.selreria.common.data.entitys.live.LiveContact
import com.selreria.common.data.entitys.live.LiveRoute
import com.alberio.muf.plugin.ModuleAnnotation

/*
 * @Desc 直播切换线路
 */
@ModuleAnnotation("f7ef6cbde28eccd056e0ca15c033cb0462ea39a5")
data class SwitchLineBean(
    val title: String,
    val videoRoutes: List<VideoLiveRoute>? = null,
    val liveRoutes: List<LiveRoute>? = null,
    val contactList: List<LiveContact>? = null,
    val amountList: List<AmountBean>? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SwitchLineBean> {
            override fun createFromParcel(parcel: Parcel): SwitchLineBean {
                // Arguments are read in write order; readString()!! throws if the parcel holds a
                // null where the title should be.
                return SwitchLineBean(
                    parcel.readString()!!,
                    if (parcel.readInt() == 0) null else ArrayList<VideoLiveRoute>().apply {
                        repeat(parcel.readInt()) {
                            // Reads the element fields directly, matching the untagged
                            // writeToParcel call in the writer.
                            add(VideoLiveRoute.CREATOR.createFromParcel(parcel))
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<LiveRoute>().apply {
                        repeat(parcel.readInt()) {
                            // Passing this class's loader lets the tagged element class resolve; a
                            // null element makes the assertion throw.
                            add(parcel.readParcelable<LiveRoute>(SwitchLineBean::class.java.classLoader)!!)
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<LiveContact>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable<LiveContact>(SwitchLineBean::class.java.classLoader)!!)
                        }
                    },
                    if (parcel.readInt() == 0) null else ArrayList<AmountBean>().apply {
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable<AmountBean>(SwitchLineBean::class.java.classLoader)!!)
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<SwitchLineBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        // 写列表是否初始化
        if (videoRoutes == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(videoRoutes.size)
            // Writes each route inline without its class name, so the reader must call
            // VideoLiveRoute.CREATOR directly.
            videoRoutes.forEach { it.writeToParcel(parcel, flags) }
        }
        // 写列表是否初始化
        if (liveRoutes == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(liveRoutes.size)
            liveRoutes.forEach { parcel.writeParcelable(it, flags) }
        }
        // 联系列表
        if (contactList == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(contactList.size)
            contactList.forEach { parcel.writeParcelable(it, flags) }
        }
        // 金额列表
        if (amountList == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            parcel.writeInt(amountList.size)
            amountList.forEach { parcel.writeParcelable(it, flags) }
        }
    }
}

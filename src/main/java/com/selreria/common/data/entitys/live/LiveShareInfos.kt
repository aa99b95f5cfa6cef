/*
 * Carries the details of a live broadcast for sharing, such as title, category, covers, city,
 * status codes, id and start time, and makes them Parcelable so they can pass between Android
 * components. writeToParcel and the Parcel constructor work as a pair: five strings come first,
 * then each nullable number is written as a 0/1 presence int followed by its value only when
 * present, with id written as a string between duration and video_type. Any field that is added or
 * moved must be changed in both places, in the same order. equals, hashCode and toString are
 * written out over all thirteen properties.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveShareInfos(
    var title: String? = null, //直播标题
    var category_name: String? = null, // 分类名字
    val cover_uri: String? = null, // 直播方形封面
    val cover: String? = null, // 直播方形封面
    val city: String? = null, // 地理位置
    var screen_type: Int? = null,
    var live_type: Int? = null, //0 主播关闭直播或者未开启直播 1 主播正常开播或者连麦 2.主播开了pk 3是新的连麦
    var anchor_left: Int? = null,
    val is_remote: Int? = null, //是否pk状态，1是，0否
    var duration: Long? = null,
    var id: String? = null, //后台返回的id
    var video_type: Int? = null,
    var start_time: Float? = null // 开播时间
) : Parcelable {

    /**
     * Rebuilds an instance by reading in the order writeToParcel wrote. Arguments are evaluated
     * left to right, so each flag is read before its value. Example: a screen_type of 3 was
     * written as 1 then 3, so reading the flag 1 leads to reading 3. A null was written as a
     * single 0, so nothing more is read and null is passed.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt()==0) null else parcel.readInt(),
        if (parcel.readInt()==0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readFloat()
    ) {
    }

    /**
     * Most properties are var, so changing one after the object is placed in a hashed collection
     * changes its equality and its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveShareInfos) return false

        if (title != other.title) return false
        if (category_name != other.category_name) return false
        if (cover_uri != other.cover_uri) return false
        if (cover != other.cover) return false
        if (city != other.city) return false
        if (screen_type != other.screen_type) return false
        if (live_type != other.live_type) return false
        if (anchor_left != other.anchor_left) return false
        if (is_remote != other.is_remote) return false
        if (duration != other.duration) return false
        if (id != other.id) return false
        if (video_type != other.video_type) return false
        if (start_time != other.start_time) return false

        return true
    }

    /**
     * Folds each property in with multiplier 31, counting a null as 0, in the same property order
     * that equals uses.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (category_name?.hashCode() ?: 0)
        result = 31 * result + (cover_uri?.hashCode() ?: 0)
        result = 31 * result + (cover?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        result = 31 * result + (screen_type?.hashCode() ?: 0)
        result = 31 * result + (live_type?.hashCode() ?: 0)
        result = 31 * result + (anchor_left?.hashCode() ?: 0)
        result = 31 * result + (is_remote?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (video_type?.hashCode() ?: 0)
        result = 31 * result + (start_time?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveShareInfos(title=$title, category_name=$category_name, cover_uri=$cover_uri, cover=$cover, " +
                "city=$city, screen_type=$screen_type, live_type=$live_type, anchor_left=$anchor_left, is_remote=$is_remote, duration=$duration, id=$id," +
                " video_type=$video_type, start_time=$start_time)"
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(category_name)
        parcel.writeString(cover_uri)
        parcel.writeString(cover)
        parcel.writeString(city)
        // The presence flag lets the reader tell null apart from a real value, including a real 0.
        if (screen_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            screen_type?.let { parcel.writeInt(it) }
        }
        if (live_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            live_type?.let { parcel.writeInt(it) }
        }
        if (anchor_left == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            anchor_left?.let { parcel.writeInt(it) }
        }
        if (is_remote == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            is_remote.let { parcel.writeInt(it) }
        }
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // duration is written as a long and start_time as a float, which matches readLong and
            // readFloat on the reading side.
            duration?.let { parcel.writeLong(it) }
        }
        parcel.writeString(id)
        if (video_type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            video_type?.let { parcel.writeInt(it) }
        }
        if (start_time == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            start_time?.let { parcel.writeFloat(it) }
        }
    }

    /**
     * Android rebuilds instances through a field named CREATOR, and createFromParcel hands the
     * work to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<LiveShareInfos> {
        override fun createFromParcel(parcel: Parcel): LiveShareInfos {
            return LiveShareInfos(parcel)
        }

        /**
         * Returns an array of the requested size, filled with nulls.
         */
        override fun newArray(size: Int): Array<LiveShareInfos?> {
            return arrayOfNulls(size)
        }
    }


}

/*
 * Flattens a live-room relationship record (two room users, an anchor, and achievement, label,
 * gift, guard and today-gift data) into an Android Parcel and rebuilds it. writeToParcel and the
 * CREATOR must walk the fields in exactly the same order, because the parcel carries no field
 * names. The two user fields go through writeParcelable and readParcelable. Every other field is
 * preceded by an int presence flag and then delegates to that type's own writeToParcel or CREATOR.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.achieve.UserAchievedListBean
import com.selreria.common.data.entitys.main.AnchorGiftBean
import com.selreria.common.data.entitys.main.AnchorGuardBean
import com.selreria.common.data.entitys.main.AnchorPersonalityBean
import com.selreria.common.data.entitys.main.AnchorTodayGiftBean
import com.selreria.common.data.entitys.user.Anchor
import com.selreria.common.data.entitys.user.LiveRoomUser
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveRoomUserRelationship(
    var mine: LiveRoomUser? = null,
    var to: LiveRoomUser? = null,
    var anchor: Anchor? = null,
    val achievement: UserAchievedListBean? = null,
    val to_anchor_label_info: AnchorPersonalityBean?,
    val gift: AnchorGiftBean?,
    val guard: AnchorGuardBean?,
    val today_gift: AnchorTodayGiftBean?
) : Parcelable {
    override fun describeContents(): Int {
        // do not allow any special marshalled contents
        return 0
    }

    /**
     * The write order is mine, to, anchor, achievement, to_anchor_label_info, gift, guard,
     * today_gift, and it must match the read order in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable records the object's class along with its contents, which is why the
        // reader passes a class loader for these two fields.
        dest.writeParcelable(mine, flags)
        dest.writeParcelable(to, flags)
        // Each nullable field below writes 0 alone when it is null, or 1 followed by its own data.
        // For example, a null anchor with a present achievement writes 0, then 1 and the
        // achievement's fields.
        if (anchor == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The !! is needed because anchor is a var, so Kotlin cannot smart-cast it to non-null
            // after the null check.
            anchor!!.writeToParcel(dest, flags)
        }
        if (achievement == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            achievement.writeToParcel(dest, flags)
        }
        if (to_anchor_label_info == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            to_anchor_label_info.writeToParcel(dest, flags)
        }
        if (gift == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            gift.writeToParcel(dest, flags)
        }
        if (guard == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            guard.writeToParcel(dest, flags)
        }
        if (today_gift == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            today_gift.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveRoomUserRelationship> =
            object : Parcelable.Creator<LiveRoomUserRelationship> {
                // Kotlin evaluates constructor arguments left to right, so the reads consume the
                // parcel in the same sequence writeToParcel produced. Swapping any two arguments
                // would shift every later read.
                override fun createFromParcel(source: Parcel): LiveRoomUserRelationship {
                    return LiveRoomUserRelationship(
                        source.readParcelable(LiveRoomUserRelationship::class.java.classLoader),
                        source.readParcelable(LiveRoomUserRelationship::class.java.classLoader),
                        if (source.readInt() == 0) null else Anchor.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else UserAchievedListBean.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else AnchorPersonalityBean.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else AnchorGiftBean.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else AnchorGuardBean.CREATOR.createFromParcel(
                            source
                        ),
                        if (source.readInt() == 0) null else AnchorTodayGiftBean.CREATOR.createFromParcel(
                            source
                        )
                    )
                }

                // Returns an array of the requested size with every slot null, for the Parcelable
                // framework to fill.
                override fun newArray(size: Int): Array<LiveRoomUserRelationship?> {
                    return arrayOfNulls(size)
                }
            }
    }
}

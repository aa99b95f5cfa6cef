/*
 * Holds the data needed to enter a live room (stream url, anchor, live info, match and greeting)
 * and carries it between Android components through a Parcel. writeToParcel writes each nested
 * object behind an int flag (0 means absent, 1 means present), and createFromParcel reads the
 * fields back in the same order, so the two methods must be changed together. playScreenType works
 * out portrait or landscape from the live type and screen_type.
 */
package com.selreria.common.data.entitys.live

import android.os.Parcel
import android.os.Parcelable

import com.selreria.common.data.entitys.user.Anchor
import com.selreria.common.data.enums.LivePushTypeEnum
import com.selreria.common.data.enums.ScreenTypeEnum
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
class LiveEnterBaseInfo(
    var url: String? = null,
    var anchor: Anchor? = null,
    var live: LiveShareInfos? = null,
    var match: LiveEnter.Match? = null,
    val greet: String? = null //开场白
) : Parcelable {

    /**
     * 手机直播为竖屏，电脑直播和赛事直播为横屏，其余按 screen_type 决定（默认竖屏）
     */
    fun playScreenType(): ScreenTypeEnum {
        // When live is null, liveType is null and matches none of the type branches, so the
        // screen_type fallback decides.
        val liveType = live?.live_type
        // Branches are checked top-down, so a PC live is LANDSCAPE even if screen_type says
        // portrait; a null or unrecognised screen_type that makes valueOf return null gives
        // PORTRAIT.
        return when {
            liveType == LivePushTypeEnum.PHONE_LIVE.value() -> ScreenTypeEnum.PORTRAIT
            liveType == LivePushTypeEnum.PC_LIVE.value() -> ScreenTypeEnum.LANDSCAPE
            liveType == LivePushTypeEnum.MATCH_LIVE.value() -> ScreenTypeEnum.LANDSCAPE
            else -> ScreenTypeEnum.Companion.valueOf(live?.screen_type) ?: ScreenTypeEnum.PORTRAIT
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        // The presence flag comes before each nested object so the reader knows whether to call
        // that type's CREATOR; null writes only the 0.
        parcel.writeInt(if (anchor == null) 0 else 1)
        anchor?.writeToParcel(parcel, flags)
        parcel.writeInt(if (live == null) 0 else 1)
        live?.writeToParcel(parcel, flags)
        parcel.writeInt(if (match == null) 0 else 1)
        match?.writeToParcel(parcel, flags)
        // greet is written last and read last; moving it on one side only would shift every field
        // read after it.
        parcel.writeString(greet)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveEnterBaseInfo> {
        override fun createFromParcel(parcel: Parcel): LiveEnterBaseInfo {
            // Reads in exact write order: url, then flag and object for anchor, live and match,
            // then greet; a flag of 0 yields null without consuming more data.
            return LiveEnterBaseInfo(
                url = parcel.readString(),
                anchor = parcel.readInt().let { if (it == 0) null else Anchor.CREATOR.createFromParcel(parcel) },
                live = parcel.readInt().let { if (it == 0) null else LiveShareInfos.CREATOR.createFromParcel(parcel) },
                match = parcel.readInt().let { if (it == 0) null else LiveEnter.Match.CREATOR.createFromParcel(parcel) },
                greet = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LiveEnterBaseInfo?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the live-room configuration and copies it through an Android Parcel by hand. writeToParcel
 * writes the fields in one fixed order, and CREATOR.createFromParcel reads them back in that same
 * order, so the two must change together. Each nullable object or Int gets a presence flag first
 * (0 for null, 1 for a value). Object lists are written as flag, size, then each item.
 */
package com.selreria.common.data.entitys.config

import android.os.Parcel
import android.os.Parcelable
import com.selreria.common.data.entitys.live.LiveBottomWindow
import com.selreria.common.data.entitys.live.LiveFirstRecharge
import com.selreria.common.data.entitys.live.RoomMessage
import com.selreria.common.data.entitys.live.Stickers
import com.selreria.common.data.entitys.main.MenuBanner
import kotlinx.parcelize.parcelableCreator
import com.selreria.common.data.entitys.ws.ChatMessage
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
data class LiveConfig(
        val message: RoomMessage? = null,
        val sensitive_words: List<String>? = null,
        val barrage_price : String? = null,
        val bottom_window : LiveBottomWindow? = null,
        val first_recharge : LiveFirstRecharge? = null,
        val window : List<MenuBanner>? = null,
        val enter_animation: ChatMessage.EnterAnimation? = null,
        val ticket_room_price_max : Int? = null,//门票房间设置门票价格(最大值)
        val ticket_room_price_min : Int? = null,//门票房间设置门票价格(最小值)
        val site_level_name : String = "",
        val wish_return : List<WishReturn>? = null,//许愿返点
        val stickers: Stickers? = null,//表情礼物
        val view_real_time_people_switch : Int? = null//观看人数开关
): Parcelable {
    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
     * framework looks up.
     */
    companion object CREATOR : Parcelable.Creator<LiveConfig> {
        override fun createFromParcel(parcel: Parcel): LiveConfig = parcel.run {
            // Named arguments are evaluated in the order written here, not in constructor order,
            // so this list sets the read order and must match writeToParcel.
            LiveConfig(
                message = if (0 == readInt()) null else RoomMessage.createFromParcel(parcel),
                sensitive_words = createStringArrayList(),
                barrage_price = readString(),
                bottom_window = if (0 == readInt()) null else LiveBottomWindow.createFromParcel(parcel),
                first_recharge = if (0 == readInt()) null else LiveFirstRecharge.createFromParcel(parcel),
                window = if (0 == readInt())
                    null
                else {
                    // The size follows the presence flag; for example, flag 1 and size 2 mean
                    // exactly two banners follow.
                    val length = readInt()
                    // Each banner is read by MenuBanner's creator, so it must consume exactly what
                    // MenuBanner.writeToParcel wrote.
                    ArrayList<MenuBanner>(length).apply { repeat(length) { add(parcelableCreator<MenuBanner>().createFromParcel(parcel)) } }
                },
                enter_animation = if (0 == readInt()) null else ChatMessage.EnterAnimation.createFromParcel(parcel),
                ticket_room_price_max = if (0 == readInt()) null else readInt(),
                ticket_room_price_min = if (0 == readInt()) null else readInt(),
                site_level_name = readString()!!,
                wish_return = if (0 == readInt())
                    null
                else {
                    // Read the same way as window: flag, then size, then that many WishReturn
                    // items.
                    val length = readInt()
                    ArrayList<WishReturn>(length).apply { repeat(length) { add(WishReturn.CREATOR.createFromParcel(parcel)) } }
                },
                stickers = if (0 == readInt()) null else Stickers.createFromParcel(parcel),
                view_real_time_people_switch = if (0 == readInt()) null else readInt()
            )
        }

        /**
         * Returns an array of nulls of the requested size.
         */
        override fun newArray(size: Int): Array<LiveConfig?> = arrayOfNulls(size)
    }

    /**
     * The write order here is the read order in createFromParcel, so any field added here needs
     * the same step at the same spot there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Because message is a val, it is smart-cast to non-null in the else branch.
            if(null == message){
                writeInt(0)
            }else{
                writeInt(1)
                message.writeToParcel(this, flags)
            }
            // No presence flag is needed, because writeStringList marks a null list itself.
            writeStringList(sensitive_words)
            writeString(barrage_price)
            if(null == bottom_window){
                writeInt(0)
            }else{
                writeInt(1)
                bottom_window.writeToParcel(this, flags)
            }
            if(null == first_recharge){
                writeInt(0)
            }else{
                writeInt(1)
                first_recharge.writeToParcel(this, flags)
            }
            if(null == window){
                writeInt(0)
            }else{
                writeInt(1)
                // The size is written before the items so the reader can preallocate the list and
                // know how many items to read.
                writeInt(window.size)
                for(item in window){
                    item.writeToParcel(this, flags)
                }
            }
            if(null == enter_animation){
                writeInt(0)
            }else{
                writeInt(1)
                enter_animation.writeToParcel(this, flags)
            }
            if(null == ticket_room_price_max){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(ticket_room_price_max)
            }
            if(null == ticket_room_price_min){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(ticket_room_price_min)
            }
            // Written without a flag because site_level_name can never be null.
            writeString(site_level_name)
            if(null == wish_return){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(wish_return.size)
                for(item in wish_return){
                    item.writeToParcel(this, flags)
                }
            }

            if(null == stickers){
                writeInt(0)
            }else{
                writeInt(1)
                stickers.writeToParcel(this, flags)
            }

            // This is the last field in the stream; createFromParcel reads it last as well.
            if(null == view_real_time_people_switch){
                writeInt(0)
            }else{
                writeInt(1)
                writeInt(view_real_time_people_switch)
            }
        }
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}

/*
 * Defines the Chat payload of a BaseWSMessage and the EnterAnimation, Mount and Skin objects it
 * nests. Chat extends User with room fields and flag helpers, while EnterAnimation and Skin turn
 * optional color strings into ARGB ints. Parse failures are logged and replaced by fixed fallback
 * colors instead of being thrown.
 */
package com.selreria.common.data.entitys.ws

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import com.selreria.common.data.entitys.user.LiveSeatUser
import com.selreria.common.data.entitys.user.User
import com.selreria.common.extensions.applyAlpha
import com.selreria.common.utils.LogUtils

class ChatMessage : BaseWSMessage<ChatMessage.Chat>() {
    open class Chat : User() {
        var num: String? = null
        var content: String? = null
        var is_anchor = false
        var audience_num: String? = null
        var priority_guard: Int? = null
        var is_admin: Int? = null
        var mount_display_switch: Int? = null
        var seat_number: Int? = null
        var seat: List<LiveSeatUser>? = null
        var skin: Skin? = null
        var mount: Mount? = null
        var enter_animation: EnterAnimation? = null
        var guard: String? = null
        var welcome_show: Int?=null
        fun isAdmin(): Boolean {
            // True only for 1; null, 0 or any other number mean not admin.
            return is_admin == 1
        }

        /**
         * Null, empty and "0" mean no guard; any other string, such as "2", counts.
         */
        fun isGuard() = !guard.isNullOrEmpty() && guard != "0"

        /**
         * Writes one int marker and none of the fields declared here.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        companion object{
            /**
             * Exposes CREATOR as a static field on Chat, where Parcelable lookup expects it.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<Chat> {
                override fun createFromParcel(parcel: Parcel): Chat {
                    // Consumes the int writeToParcel wrote, then returns a Chat with default field
                    // values.
                    parcel.readInt()
                    return Chat()
                }
                override fun newArray(size: Int) = arrayOfNulls<Chat>(size)
            }
        }
    }

    class EnterAnimation(
        val img: String? = null,
        val text_color: String? = null
    ) : Parcelable {

        fun getTextColor(): Int {
            // Null or blank text_color keeps white; a string parseColor rejects is logged and also
            // yields white.
            var textColor = Color.WHITE
            try {
                if (!text_color.isNullOrBlank()) {
                    textColor = Color.parseColor(text_color)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
            return textColor
        }

        /**
         * Reads img then text_color, matching the order writeToParcel writes them.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(img)
            parcel.writeString(text_color)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<EnterAnimation> {
            override fun createFromParcel(parcel: Parcel): EnterAnimation {
                return EnterAnimation(parcel)
            }

            override fun newArray(size: Int): Array<EnterAnimation?> {
                return arrayOfNulls(size)
            }
        }
    }

    class Mount {
        val name: String? = null
        val animation_url: String? = null
        val animation_type: String? = null
    }

    class Skin {
        private val background_color: String? = null
        private val text_color: String? = null
        private val stroke_color: String? = null

        fun getBackgroundColor(): Int {
            var bgColor: Int
            try {
                // A null or malformed background_color throws here, so both cases land in the
                // catch.
                bgColor = Color.parseColor(background_color)
                val opacity = 0.4f
                bgColor = bgColor.applyAlpha(opacity)
            } catch (e: Exception) {
                LogUtils.e(e)
                // ARGB hex with alpha 0x66, about 40% opaque black, matching the 0.4 opacity
                // above.
                bgColor = Color.parseColor("#66000000")
            }
            return bgColor
        }

        fun getStrokeColor(): Int {
            var borderColor: Int
            try {
                borderColor = Color.parseColor(stroke_color)
                val opacity = 0.4f
                borderColor = borderColor.applyAlpha(opacity)
            } catch (e: Exception) {
                LogUtils.e(e)
                // 0 is fully transparent as an ARGB int.
                borderColor = 0
            }
            return borderColor
        }

        fun getTextColor(): Int {
            return try {
                // Unlike EnterAnimation, null text_color is not pre-checked; it throws, is logged,
                // and returns white.
                Color.parseColor(text_color)
            } catch (e: Exception) {
                LogUtils.e(e)
                Color.WHITE
            }

        }
    }
}

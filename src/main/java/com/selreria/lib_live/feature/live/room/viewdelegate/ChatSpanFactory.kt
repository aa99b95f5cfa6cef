/*
 * Builds the styled text pieces used in live-room chat and barrage lines. Local badges are
 * ImageSpans placed over the first of three spaces, and remote badges are `<img>` tags passed
 * through Html.fromHtml with a GlideImageGetter sized in dp. Nickname colors come from the global
 * VIP colour lookup, with the anchor colour or a resource fallback. The append and highlight
 * helpers edit a caller-owned SpannableStringBuilder, so the caller decides the order of the
 * pieces.
 */
package com.selreria.lib_live.feature.live.room.viewdelegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.selreria.common.app.AppConfigHolder
import com.selreria.common.data.enums.UserTypeEnum
import com.selreria.common.utils.GlideImageGetter
import com.selreria.common.utils.LogUtils
import com.selreria.common.utils.ResUtils
import com.selreria.lib_live.R
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
object ChatSpanFactory {

    /**
     * The span covers only index 0, so the badge draws with the drawable's own size and the other
     * two spaces stay as a gap after it.
     */
    fun managerIconSpan(context: Context): Spanned {
        val spannableString = SpannableString("   ")
        val resourceId = R.drawable.lib_live_ic_room_manager
        val drawable: ImageSpan =
            ImageSpan(
                context,
                resourceId
            )
        spannableString.setSpan(
            drawable,
            0, 1,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Returns null when the global config is missing or iconUrl is not a key of guardIconMap. The
     * mapped value is a path joined onto the public URL and drawn at 30x15 dp, followed by two
     * non-breaking spaces.
     */
    fun guardIconSpan(view: TextView, iconUrl: String?) =
        AppConfigHolder.globalConfig?.guardIconMap?.get(iconUrl)?.let {
            val img = AppConfigHolder.domainConfig.getPublicUrl() + "/" + it
            Html.fromHtml(
                "<img src = '$img'/>$padding",
                GlideImageGetter(view, SmartUtil.dp2px(30.0f), SmartUtil.dp2px(15.0f)),
                null
            )
        }

    /**
     * Same layout as managerIconSpan, but AnchorIconSpan forces a 30x15 dp size instead of the
     * drawable's own size.
     */
    fun anchorIconSpan(context: Context): Spanned {
        val spannableString = SpannableString("   ")
        val resourceId = R.drawable.common_ic_anchor
        val drawable: ImageSpan =
            AnchorIconSpan(
                context,
                resourceId
            )
        spannableString.setSpan(
            drawable,
            0, 1,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }


    class AnchorIconSpan(
        context: Context,
        resourceId: Int,
    ) : ImageSpan(context, resourceId) {
        /**
         * Bounds are reset on every call, so the badge always measures 30x15 dp whatever the
         * resource's own size.
         */
        override fun getDrawable(): Drawable {
            val d = super.getDrawable()
            d.setBounds(0, 0, SmartUtil.dp2px(30.0f), SmartUtil.dp2px(15.0f))
            return d
        }
    }

    fun wishIconSpan(context: Context): Spanned {
        val spannableString = SpannableString("   ")
        val resourceId = R.drawable.lib_live_ic_wish
        val drawable: ImageSpan =
            WishIconSpan(
                context,
                resourceId
            )
        spannableString.setSpan(
            drawable,
            0, 1,
            android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    class WishIconSpan(
        context: Context,
        resourceId: Int,
    ) : ImageSpan(context, resourceId) {
        /**
         * Forces a square 19x19 dp size in the same way as AnchorIconSpan.
         */
        override fun getDrawable(): Drawable {
            val d = super.getDrawable()
            d.setBounds(0, 0, SmartUtil.dp2px(19.0f), SmartUtil.dp2px(19.0f))
            return d
        }
    }

    fun prefixedNickSpan(
        content: String?,
        userId: String?,
        isAnchor: Boolean = false
    ): Spanned {
        // Appends a full-width colon before colouring. Kotlin's String?.plus turns a null content
        // into the text "null：".
        return nickSpan(content + "：", userId, isAnchor)
    }

    fun nickSpan(
        content: String?,
        userId: String?,
        isAnchor: Boolean = false
    ): Spanned {
        val color = getNickColor(userId, isAnchor)
        // toString() on a null content yields the text "null", not an empty span.
        return colorSpan(color, content.toString())
    }

    fun appendNick(
        spannableStringBuilder: SpannableStringBuilder,
        accountName: String?,
        userId: String? = null,
        isAnchor: Boolean = false,
    ) {
        // Colours the first occurrence of accountName already in the builder. Nothing is appended
        // here, so the name must be added before this call.
        horSpan(spannableStringBuilder, getNickColor(userId, isAnchor), accountName)
    }

    fun highlight(
        spannableStringBuilder: SpannableStringBuilder,
        accountName: String?,
    ) {
        horSpan(
            spannableStringBuilder, ResUtils.color(R.color.lib_live_textColorChatMsgHighlight),
            accountName
        )
    }

    /**
     * Null text becomes an empty string, giving a zero-length span. INCLUSIVE_EXCLUSIVE lets text
     * inserted at the start take the colour.
     */
    fun colorSpan(color: Int, text: String?): Spanned {
        val spannableString = SpannableString(text ?: "")
        spannableString.setSpan(
            ForegroundColorSpan(color),
            0, spannableString.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    fun horSpan(
        spannableStringBuilder: SpannableStringBuilder,
        color: Int,
        name: String?,
    ) {
        // Only the first match is coloured. For "Tom: hi Tom" and "Tom", start is 0 and end is 3.
        // A missing name gives start -1, and the start check skips it.
        if (name.isNullOrEmpty()) return
        val start = spannableStringBuilder.indexOf(name)
        val end = name.length + start
        if (start >= 0 && end <= spannableStringBuilder.length) {
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(color), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * 参数等级对应的名称颜色，主播使用主播颜色，全局vip中没有相应颜色时使用默认颜色
     *
     * @param vipLevel   用户等级
     * @param isAnchor   是否主播
     */
    private fun getNickColor(vipLevel: String?, isAnchor: Boolean): Int {
        // The anchor flag wins over any VIP colour. Callers pass a user id here as the key for
        // getVipNickColor.
        if (isAnchor) {
            return ResUtils.color(R.color.lib_live_textColorLiveRoomChatAnchor)
        }
        return AppConfigHolder.globalConfig?.getVipNickColor(vipLevel)
            ?: ResUtils.color(R.color.lib_live_textColorLiveRoomChatName)
    }

    /**
     * 弹幕昵称span
     */
    fun barrageNickSpan(
        content: String?,
        userId: String?,
        isAnchor: Boolean,
    ): Spanned {
        // Same rule as getNickColor, but with the barrage name colour as the fallback.
        val color = if (isAnchor) {
            ResUtils.color(R.color.lib_live_textColorLiveRoomChatAnchor)
        } else {
            AppConfigHolder.globalConfig?.getVipNickColor(userId)
                ?: ResUtils.color(R.color.lib_live_textColorLiveRoomChatBarrageName)
        }
        return colorSpan(color, content.toString())
    }

    /**
     * 消息的highlightStr换成icon展示
     */
    fun appendCoinMessage(
        view: TextView,
        spannableStringBuilder: SpannableStringBuilder,
        message: String,
        originHighlightStr: String?,
        coinIconPlaceHolder: String,
        @androidx.annotation.ColorRes color: Int = R.color.lib_live_textColorChatMsgMoneyHighlight // 数字颜色
    ) {
        // Without a highlight string the message is appended unchanged.
        if (originHighlightStr.isNullOrEmpty()) {
            spannableStringBuilder.append(message)
            return
        }

        try {
            // Example: message "gave #100 to you", highlight "#100", placeholder "#". i is 5, so
            // the result is "gave " + currency icon + coloured "100" + " to you".
            val i = message.indexOf(originHighlightStr)
            val highlightStr = originHighlightStr.replace(coinIconPlaceHolder, "")
            if (i >= 0) {
                val left = message.substring(0, i)
                val tail = message.substring(i + originHighlightStr.length, message.length)
                spannableStringBuilder.append(left)
                spannableStringBuilder.append(currencyIconSpan(view))
                val ss = SpannableString(highlightStr)
                // color is a resource id, resolved here rather than passed as an ARGB value.
                ss.setSpan(ForegroundColorSpan(ResUtils.color(color)), 0, ss.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(ss)
                spannableStringBuilder.append(tail)

            } else {
                // If the highlight is not found in the message, no icon or colour is added.
                spannableStringBuilder.append(message)
            }
        } catch (e: Exception) {
            // On any exception the raw message is appended and the error logged.
            spannableStringBuilder.append(message)
            LogUtils.e(e)
        }
    }

    /**
     * 货币标识icon span
     */
    fun currencyIconSpan(view: TextView): Spanned? {
        // Returns null when no currency icon is configured. Otherwise the icon path is joined onto
        // the public URL and drawn at 14x14 dp.
        return AppConfigHolder.globalConfig?.currency?.icon?.let {
            val img = AppConfigHolder.domainConfig.getPublicUrl() + "/" + it
            Html.fromHtml(
                "<img src = '$img'/>",
                GlideImageGetter(view, SmartUtil.dp2px(14.0f), SmartUtil.dp2px(14.0f)),
                null
            )
        }
    }

    /**
     * 礼物图标span
     */
    fun giftIconSpan(view: TextView, iconUrl: String?): Spanned? {
        // A null iconUrl gives null, and the path is drawn at 20x20 dp.
        return iconUrl?.let {
            val img = AppConfigHolder.domainConfig.getPublicUrl() + "/" + it
            Html.fromHtml(
                "<img src = '$img'/>",
                GlideImageGetter(view, SmartUtil.dp2px(20.0f), SmartUtil.dp2px(20.0f)),
                null
            )
        }
    }

    /**
     * 口号行span
     */
    fun sendForAnchor(view: TextView, cardImg: String?): Spanned {
        // The img tag is passed into the format string resource, and the formatted result is then
        // parsed as HTML with a 40x40 dp image getter.
        val img = AppConfigHolder.domainConfig.getPublicUrl() + "/" + cardImg
        return Html.fromHtml(
            ResUtils.string(R.string.lib_live_send_for_anchor, "<img src = '$img'/>"),
            GlideImageGetter(view, SmartUtil.dp2px(40.0f), SmartUtil.dp2px(40.0f)),
            null
        )
    }


    /**
     * HTML entities, so they become two non-breaking spaces only after Html.fromHtml parses the
     * string.
     */
    private const val padding = "&nbsp;&nbsp;"

    /**
     * 消息普通等级或主播标识icon span
     */
    fun vipIconSpan(view: TextView, level: String?, type: Int?): Spanned? {
        // For the anchor type, a local drawable bounded to 30x15 dp is bottom-aligned on the first
        // of three spaces. Other types fall through to the VIP icon lookup.
        if (type != null && type == UserTypeEnum.ANCHOR.value()) {
            val spannableString = SpannableString("   ")
            val drawable: ImageSpan? = AppCompatResources.getDrawable(
                view.context, R.drawable.common_ic_anchor
            )?.let {
                it.setBounds(0, 0, SmartUtil.dp2px(30.0f), SmartUtil.dp2px(15.0f))
                ImageSpan(it, DynamicDrawableSpan.ALIGN_BOTTOM)
            }
            spannableString.setSpan(
                drawable,
                0, 1,
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spannableString
        }
        // Returns null when the config, the level's entry or its icon_uri is missing.
        return AppConfigHolder.globalConfig?.vipMap?.get(level)?.icon_uri?.let {
            val img = AppConfigHolder.domainConfig.getPublicUrl() + "/" + it
            Html.fromHtml(
                "<img src = '$img'/>$padding",
                GlideImageGetter(view, SmartUtil.dp2px(30.0f), SmartUtil.dp2px(15.0f)),
                null
            )
        }
    }

}

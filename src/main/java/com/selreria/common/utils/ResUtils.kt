/*
 * Reads strings, colors, drawables and color lists through the shared AppContext context, and
 * builds an inline coin icon for text views.
 */
package com.selreria.common.utils

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.selreria.common.R
import com.selreria.common.app.AppContext
import com.alberio.muf.plugin.ModuleAnnotation

/** Resources read through the app-language context, so no Activity is needed. */
@ModuleAnnotation("526e94d75211cb2dbf6f6b235300690de0342276")
object ResUtils {

    /**
     * The args fill the format placeholders in the string resource.
     */
    fun string(@StringRes id: Int, vararg args: Any?): String = AppContext.context.getString(id, *args)

    fun color(@ColorRes id: Int): Int = ContextCompat.getColor(AppContext.context, id)

    fun drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(AppContext.context, id)

    fun getColorStateList(@ColorRes id: Int): ColorStateList? = ContextCompat.getColorStateList(AppContext.context, id)

    /** The coin icon as a span, sized to the text of the view that shows it. */
    fun coinSpanned(textView: TextView): CharSequence {
        // The icon is a square whose side is the view's text size in pixels; a 42 px text gives a
        // 42 by 42 icon.
        val size = textView.textSize.toInt()
        // A missing drawable gives an empty text, so callers get nothing to show instead of null.
        val icon = drawable(R.drawable.common_ic_coin) ?: return ""
        icon.setBounds(0, 0, size, size)
        // The single space is the character the ImageSpan draws over; EXCLUSIVE_EXCLUSIVE stops
        // text inserted at either edge from taking on the span.
        return SpannableString(" ").apply { setSpan(ImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }
}

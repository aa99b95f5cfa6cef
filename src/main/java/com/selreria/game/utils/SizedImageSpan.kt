/*
 * Shows a drawable resource inline in text, with pixel width and height read from shared IntRef
 * holders each time getDrawable runs.
 */
package com.selreria.game.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

import com.alberio.muf.plugin.ModuleAnnotation

import kotlin.jvm.internal.Ref

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
class SizedImageSpan(
    private val width: Ref.IntRef,
    private val height: Ref.IntRef,
    context: Context,
    resId: Int
) : ImageSpan(context, resId) {
    override fun getDrawable(): Drawable {
        val drawable = super.getDrawable()
        // Reading element here means values written to the refs after construction apply on the
        // next call.
        drawable.setBounds(0, 0, width.element, height.element)
        return drawable
    }
}

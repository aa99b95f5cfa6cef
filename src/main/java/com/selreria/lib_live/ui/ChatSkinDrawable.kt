/*
 * Builds a rounded chat background from a message skin: 13dp corners, a 0.5dp stroke in the skin's
 * stroke color and a fill in its background color.
 */
package com.selreria.lib_live.ui

import android.graphics.drawable.GradientDrawable

import com.selreria.common.data.entitys.ws.ChatMessage
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
class ChatSkinDrawable(skin: ChatMessage.Skin) : GradientDrawable() {
    init {
        cornerRadius = SmartUtil.dp2px(13f).toFloat()
        setStroke(SmartUtil.dp2px(.5f), skin.getStrokeColor())
        setColor(skin.getBackgroundColor())
    }
}

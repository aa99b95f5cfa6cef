/*
 * When invoked, writes the full screen width minus 30dp in pixels into the shared float holder,
 * and unlike the half-width variant it needs no fragment.
 */
package com.selreria.game.feature.game.bet.v

import com.selreria.common.utils.ScreenUtils
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

import kotlin.jvm.internal.Ref

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal class ScreenWidthAction(
    private val widthRef: Ref.FloatRef
) : () -> Unit {

    override fun invoke() {
        // For example, a 1080px screen at density 3 gives 1080 - 90 = 990.
        widthRef.element = (ScreenUtils.getScreenWidth() - SmartUtil.dp2px(30f)).toFloat()
    }
}

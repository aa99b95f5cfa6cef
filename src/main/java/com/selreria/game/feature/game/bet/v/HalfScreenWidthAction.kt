/*
 * Each time it is invoked, stores half the fragment's display width in pixels minus 30dp (in
 * pixels) into the shared float holder.
 */
package com.selreria.game.feature.game.bet.v

import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

import kotlin.jvm.internal.Ref

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal class HalfScreenWidthAction(
    private val widthRef: Ref.FloatRef,
    private val fragment: LiveBetsFragment
) : () -> Unit {

    override fun invoke() {
        // For example, a 1080px-wide display at density 3 gives 540 - 90 = 450.
        widthRef.element = fragment.resources.displayMetrics.widthPixels * 0.5f - SmartUtil.dp2px(30f)
    }
}

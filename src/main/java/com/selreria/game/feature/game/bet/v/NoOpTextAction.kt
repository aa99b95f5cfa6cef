/*
 * A TextView callback that does nothing, for places that require one but want no change.
 */
package com.selreria.game.feature.game.bet.v

import android.widget.TextView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
private object NoOpTextAction : (TextView) -> Unit {

    override fun invoke(textView: TextView) = Unit
}

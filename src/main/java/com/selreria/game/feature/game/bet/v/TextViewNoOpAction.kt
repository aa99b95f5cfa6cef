/*
 * A shared TextView action that does nothing, for callers that need a no-op.
 */
package com.selreria.game.feature.game.bet.v

import android.widget.TextView
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal object TextViewNoOpAction : (TextView) -> Unit {
    override operator fun invoke(view: TextView) = Unit
}

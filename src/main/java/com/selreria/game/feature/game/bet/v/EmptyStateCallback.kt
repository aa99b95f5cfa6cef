package com.selreria.game.feature.game.bet.v

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal class EmptyStateCallback(
    private val activity: BetsMainActivity,
) : (Boolean) -> Unit {

    /**
     * Only the empty case acts. False does not undo doEmpty.
     */
    override operator fun invoke(isEmpty: Boolean) {
        if (isEmpty) activity.doEmpty()
    }
}

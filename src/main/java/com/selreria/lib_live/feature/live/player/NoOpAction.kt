/*
 * A shared zero-argument callback that does nothing when invoked.
 */
package com.selreria.lib_live.feature.live.player

/**
 * 弹窗按钮回调：空操作。
 */
private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

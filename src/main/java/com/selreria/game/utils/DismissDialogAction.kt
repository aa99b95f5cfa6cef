/*
 * Serves as a one-argument callback that closes the given dialog fragment without a state-loss
 * check, then opens the main route with its activity.
 */
package com.selreria.game.utils

import androidx.fragment.app.DialogFragment

import com.selreria.common.analytics.RouteNavigator
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("420721eb3a077cb3ae533083de7b4edbb8d32d0a")
internal object DismissDialogAction : Function1<DialogFragment, Unit> {
    override fun invoke(dialog: DialogFragment) {
        dialog.dismissAllowingStateLoss();
        RouteNavigator.openMain(activity = dialog.activity)
    }
}

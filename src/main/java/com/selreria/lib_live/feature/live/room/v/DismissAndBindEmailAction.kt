/*
 * Dialog callback that closes the given dialog and routes to the login screen in its bind-email
 * mode.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.DialogFragment
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.enums.EnterUIType
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
object DismissAndBindEmailAction : (DialogFragment) -> Unit {
    fun dismissAndBindEmail(dialog: DialogFragment) {
        // The dialog is dismissed before navigating, so it does not remain over the login screen.
        dialog.dismiss()
        RouteNavigator.openLogin(
            EnterUIType.BIND_EMAIL.value()
        )
    }

    override fun invoke(dialog: DialogFragment) {
        dismissAndBindEmail(dialog)
    }
}

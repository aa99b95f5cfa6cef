/*
 * Dialog callback that closes the given dialog and routes to the login screen in its bind-phone
 * mode.
 */
package com.selreria.lib_live.feature.live.room.v

import androidx.fragment.app.DialogFragment
import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.enums.EnterUIType
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("e9f52370e48b6187f5cd9131c3d441a4bc290d6b")
object DismissAndBindPhoneAction : (DialogFragment) -> Unit {
    init {
        val i = 4 xor 3
    }

    fun dismissAndBindPhone(dialog: DialogFragment) {
        // Dismissing first keeps the dialog from staying on top of the screen that navigation
        // opens.
        dialog.dismiss()
        RouteNavigator.openLogin(
            EnterUIType.BIND_PHONE.value()
        )
    }

    override fun invoke(dialog: DialogFragment) {
        dismissAndBindPhone(dialog)
    }
}

/*
 * Click handler for a text view that ignores the view it gets and opens the login route in its
 * bind-phone mode; used while no phone is bound.
 */
package com.selreria.main.feature.user.edit

import androidx.appcompat.widget.AppCompatTextView

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.enums.EnterUIType
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
object BindPhoneClick : (AppCompatTextView) -> Unit {
    override fun invoke(it: AppCompatTextView) {
        RouteNavigator.openLogin(EnterUIType.BIND_PHONE.value())
    }
}

/*
 * One click handler is built per contact row and keeps that row's Contact; tapping the row opens
 * the user-info update route for the contact field with that Contact attached.
 */
package com.selreria.main.feature.user.edit

import com.selreria.common.analytics.RouteNavigator
import com.selreria.common.data.entitys.user.Contact
import com.selreria.common.data.enums.UserFieldEnum
import com.selreria.theme.ui.widgets.NormalNavigationBar
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
class ContactClick(private val contact: Contact) : (NormalNavigationBar) -> Unit {
    override fun invoke(it: NormalNavigationBar) {
        RouteNavigator.openUpdateUserInfo(UserFieldEnum.CONTACT, contact)
    }
}

/*
 * Click handler put on the email row once an email is bound; invoking it does nothing.
 */
package com.selreria.main.feature.user.edit

import androidx.appcompat.widget.AppCompatTextView

import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("d9207023bc5ea60b7b0841ba6a382977fc9eeae7")
object BoundEmailClick : (AppCompatTextView) -> Unit {
    override fun invoke(it: AppCompatTextView) {

    }
}

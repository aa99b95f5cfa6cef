/*
 * Adapts a NavController into an (ImageView) -> Unit click block that pops the back stack on each
 * invoke and ignores the view.
 */
package com.selreria.main.feature.user.edit

import android.widget.ImageView
import androidx.navigation.NavController

internal class BackButtonListener constructor(private val controller: NavController) :
    (ImageView) -> Unit {

    fun onBackClicked(view: ImageView?) {
        controller.popBackStack()
    }

    override fun invoke(view: ImageView) {
        onBackClicked(view)
    }
}

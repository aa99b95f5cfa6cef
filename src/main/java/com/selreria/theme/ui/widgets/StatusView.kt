/*
 * Contract for a view that shows a loading, empty or error state or hides itself; the one-argument
 * show methods leave the icon choice to the implementation.
 */
package com.selreria.theme.ui.widgets

import android.graphics.drawable.Drawable
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
interface StatusView {

    fun showLoading()
    fun hide()
    fun showEmpty(text: CharSequence?)
    fun showError(retryMsg: String?)
    fun showEmpty(emptyIcon: Drawable?, text: CharSequence?)
    fun showError(errorIcon: Drawable?, retryMsg: String?)
    fun setRetryListener(listener: (() -> Unit)?)
}

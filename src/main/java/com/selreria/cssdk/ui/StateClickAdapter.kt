/*
 * Adapts a `MessageStateView` click listener to `View.OnClickListener`, forwarding the clicked
 * view and ignoring clicks when the listener is null.
 */
package com.selreria.cssdk.ui

import android.view.View
import com.alberio.muf.plugin.ModuleAnnotation

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
internal class StateClickAdapter(private val listener: MessageStateView.OnStateClickListener?) :
    View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onStateClick(v)
    }
}

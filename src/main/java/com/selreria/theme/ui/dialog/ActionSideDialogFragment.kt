/*
 * Shows a bottom-anchored dialog that lists caller-supplied strings as tappable rows above a
 * cancel row, and reports a tapped row's index to onAction. onCreate closes a system-restored
 * instance that has no callback, onCreateView inflates the layout, onViewCreated wires the cancel
 * button and adds one row per action, and onStart sizes, anchors and animates the window. actions
 * and onAction are plain properties, so they must be set before the view is created to take
 * effect.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import com.selreria.theme.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import com.scwang.smart.refresh.layout.util.SmartUtil
import com.alberio.muf.plugin.ModuleAnnotation

/**
 * Action SideSheet Dialog
 */
@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
class ActionSideDialogFragment(
    var actions: List<String> = emptyList(),
    var onAction: ((Int, DialogFragment) -> Unit)? = null,
) : BaseSideSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // actions and onAction are not saved, so a sheet restored by the system is closed.
        if (savedInstanceState != null && onAction == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.theme_dialog_fragment_action, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<AppCompatTextView>(R.id.tvCancel).clickWithTrigger {
            dismiss()
        }
        // Rows are appended in list order, so the index passed to onAction equals the row's
        // position; an empty list leaves only the cancel row.
        actions.forEachIndexed { index, action ->
            view.findViewById<LinearLayout>(R.id.llActions).addView(
                generateActionView(action,index),
            )
        }
    }

    override fun onStart() {
        super.onStart()

        // The window size is set in onStart, after the dialog's window exists: it is full width
        // and as tall as its content.
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            dialog?.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setWindowAnimations(R.style.Theme_Base_BottomIn)
        }
    }

    private fun generateActionView(action: String,index: Int): View {
        return TextView(context).apply {
            text = action
            gravity = Gravity.CENTER
            textSize = 15f
            setTextColor(resources.getColor(R.color.theme_textColorPrimary))
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SmartUtil.dp2px(40f)
            )
            clickWithTrigger {
                // With onAction null, a tap does nothing.
                onAction?.invoke(index, this@ActionSideDialogFragment)
            }
        }
    }
}

/*
 * Reuses the parent date picker dialog, forwarding both callbacks unchanged, then hides the
 * platform DatePicker's day field so only year and month remain selectable.
 */
package com.selreria.theme.ui.dialog

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.alberio.muf.plugin.ModuleAnnotation
import java.util.Calendar

@ModuleAnnotation("573c0f93b1fc7b4d62be823bc11dfa779e0636bd")
open class YMDatePicketDialog constructor(
    onDialogClick: ((DialogFragment) -> Unit)? = null,
    onDateSelected: ((Calendar) -> Unit)? = null
) :
    DatePicketDialog(
        onDialogClick, onDateSelected
    ) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //不显示天
        val resDay = Resources.getSystem().getIdentifier("day", "id", "android")
        // getIdentifier returns 0 when the framework has no such id, and the safe call skips a
        // picker layout lacking that view, so nothing is hidden in either case.
        if (resDay != 0) {
            view.findViewById<DatePicker>(R.id.datePicker).findViewById<View>(resDay)
                ?.setVisibility(View.GONE)
        }
    }
}

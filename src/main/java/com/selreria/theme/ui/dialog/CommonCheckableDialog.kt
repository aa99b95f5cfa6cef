/*
 * Adds a checkbox to CommonDialog, labelled with the checkboxMsg from the ARG_DIALOG_PARAM
 * argument. The checkbox is hidden when that message or the param is missing, and each check
 * change is reported through onCheckListener.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import com.selreria.theme.R

class CommonCheckableDialog : CommonDialog() {

    var onCheckListener: ((Boolean) -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val param = arguments?.getParcelable<CommonDialog.CommonDialogParam>("ARG_DIALOG_PARAM")
        if (param?.checkboxMsg.isNullOrEmpty()) {
            view.findViewById<CheckBox>(R.id.checkbox).visibility = View.GONE
        } else {
            view.findViewById<CheckBox>(R.id.checkbox).visibility = View.VISIBLE
            view.findViewById<CheckBox>(R.id.checkbox).text = param?.checkboxMsg
        }
        // The listener reads onCheckListener at each change, so the callback can be assigned after
        // the view is created.
        view.findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
            onCheckListener?.invoke(isChecked)
        }
    }

    companion object
}

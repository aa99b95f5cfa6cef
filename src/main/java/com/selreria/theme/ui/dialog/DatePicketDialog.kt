/*
 * Shows a date picker that starts at today's date and hands the chosen date back through optional
 * callbacks. onViewCreated seeds the picker from one Calendar, and the picker's change listener
 * writes each new year, month and day into that same Calendar. The positive button dismisses the
 * dialog and then passes that Calendar on. The negative button dismisses it and then passes the
 * fragment.
 */
package com.selreria.theme.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.selreria.theme.R
import com.selreria.theme.ui.widgets.clickWithTrigger
import java.util.Calendar

open class DatePicketDialog(
    protected val negativeOnClick: ((DialogFragment) -> Unit)? = null,
    protected val positiveOnClick: ((Calendar) -> Unit)? = null
) : BaseAlertDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.theme_dialog_date_picket, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared by the change listener and the positive click, so the callback receives today's
        // date if the user never touches the picker. Hour and minute keep the values from when the
        // view was created.
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, as is the DatePicker's monthOfYear, so months go both ways
        // without any offset.
        requireView().findViewById<DatePicker>(R.id.datePicker)
            .init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE)
            ) { _, year, monthOfYear, dayOfMonth ->
                calendar[year, monthOfYear] = dayOfMonth
            }

        requireView().findViewById<TextView>(R.id.tvNegative)
            .clickWithTrigger {
                // The dialog is dismissed before the callback runs, so the callback never has to
                // close it.
                dismiss()
                negativeOnClick?.invoke(this@DatePicketDialog)
            }
        requireView().findViewById<TextView>(R.id.tvPositive)
            .clickWithTrigger {
                dismiss()
                positiveOnClick?.invoke(calendar)
            }
    }

}

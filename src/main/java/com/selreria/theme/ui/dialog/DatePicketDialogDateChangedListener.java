/*
 * Date-change listener that captures one Calendar; on each DatePicker change it forwards that
 * Calendar, the picker and the platform's year, zero-based month and day-of-month arguments to a
 * static DatePicketDialog helper.
 */
package com.selreria.theme.ui.dialog;

import android.widget.DatePicker;

import java.util.Calendar;

public final /* synthetic */ class DatePicketDialogDateChangedListener implements DatePicker.OnDateChangedListener {
    public final /* synthetic */ Calendar f$0;

    public /* synthetic */ DatePicketDialogDateChangedListener(Calendar calendar) {
        this.f$0 = calendar;
    }

    @Override
    public final void onDateChanged(DatePicker datePicker, int i, int i2, int i3) {
        DatePicketDialog._lambda$93GlD9w8BUSb0jvmVw0ATCOckF8(this.f$0, datePicker, i, i2, i3);
    }
}

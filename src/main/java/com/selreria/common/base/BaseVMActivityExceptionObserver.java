/*
 * Observer that casts each emitted value to Exception and hands it, with the activity given at
 * construction, to BaseVMActivity.onExceptionChanged. Null passes the cast unchanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMActivityExceptionObserver implements Observer {

    public final BaseVMActivity activity;

    public BaseVMActivityExceptionObserver(BaseVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object exception) {
        BaseVMActivity.onExceptionChanged(this.activity, (Exception) exception);
    }
}

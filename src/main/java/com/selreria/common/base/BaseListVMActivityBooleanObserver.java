/*
 * Observer that casts each emitted value to Boolean and forwards it, with the activity captured at
 * construction, to BaseListVMActivity.onBooleanChanged. A non-Boolean value throws
 * ClassCastException at the cast.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseListVMActivityBooleanObserver implements Observer {

    public final BaseListVMActivity activity;

    public BaseListVMActivityBooleanObserver(BaseListVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged( Object content) {
        BaseListVMActivity.onBooleanChanged(this.activity, (Boolean) content);
    }
}

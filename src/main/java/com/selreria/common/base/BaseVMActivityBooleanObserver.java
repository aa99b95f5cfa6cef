/*
 * Observer that casts each emitted value to Boolean and forwards it, with the captured activity,
 * to BaseVMActivity.onBooleanChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMActivityBooleanObserver implements Observer {

    public final BaseVMActivity activity;

    public BaseVMActivityBooleanObserver(BaseVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object flag) {
        BaseVMActivity.onBooleanChanged(this.activity, (Boolean) flag);
    }
}

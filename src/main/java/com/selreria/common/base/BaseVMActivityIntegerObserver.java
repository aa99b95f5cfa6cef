/*
 * Observer that casts each emitted value to Integer and forwards it, with the captured activity,
 * to BaseVMActivity.onIntegerChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMActivityIntegerObserver implements Observer {

    public final BaseVMActivity activity;

    public BaseVMActivityIntegerObserver(BaseVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object exception) {
        BaseVMActivity.onIntegerChanged(this.activity, (Integer) exception);
    }
}

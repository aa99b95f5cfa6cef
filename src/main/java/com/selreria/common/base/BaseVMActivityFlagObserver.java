/*
 * Observer that casts each emitted value to Boolean and delegates it, with the captured activity,
 * to BaseVMActivity.onFlagChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMActivityFlagObserver implements Observer {

    public final BaseVMActivity activity;

    public BaseVMActivityFlagObserver(BaseVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object flag) {
        BaseVMActivity.onFlagChanged(this.activity, (Boolean) flag);
    }
}

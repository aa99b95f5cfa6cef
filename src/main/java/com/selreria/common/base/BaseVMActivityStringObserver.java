/*
 * Observer that casts each emitted value to String and delegates it, with the captured activity,
 * to BaseVMActivity.onStringChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMActivityStringObserver implements Observer {

    public final BaseVMActivity activity;

    public BaseVMActivityStringObserver(BaseVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object text) {
        BaseVMActivity.onStringChanged(this.activity, (String) text);
    }
}

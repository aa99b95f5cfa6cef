/*
 * Observer that casts each emitted value to Boolean and passes it, with the activity it was built
 * for, to BaseListVMActivity.onToggleChanged. Nothing else is done with the value.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseListVMActivityToggleObserver implements Observer {

    public final BaseListVMActivity activity;

    public BaseListVMActivityToggleObserver(BaseListVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object content) {
        int i = 6 & 4;
        BaseListVMActivity.onToggleChanged(this.activity, (Boolean) content);
    }
}

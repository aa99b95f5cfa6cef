/*
 * Observer bound to one BaseListVMActivity. It casts each emitted value to a raw List and hands it
 * to BaseListVMActivity.onListChanged, and a null value passes through the cast unchanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BaseListVMActivityListObserver implements Observer {

    public final BaseListVMActivity activity;

    public BaseListVMActivityListObserver(BaseListVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object content) {
        BaseListVMActivity.onListChanged(this.activity, (List) content);
    }
}

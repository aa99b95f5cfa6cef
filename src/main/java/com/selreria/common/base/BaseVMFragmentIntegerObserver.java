/*
 * Observer that casts each emitted value to Integer and delegates it, with the captured fragment,
 * to BaseVMFragment.onIntegerChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMFragmentIntegerObserver implements Observer {

    public final BaseVMFragment fragment;

    public BaseVMFragmentIntegerObserver(BaseVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object num) {
        BaseVMFragment.onIntegerChanged(this.fragment, (Integer) num);
    }
}

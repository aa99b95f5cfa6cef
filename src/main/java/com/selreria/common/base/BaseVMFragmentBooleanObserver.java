/*
 * Observer that casts each emitted value to Boolean and forwards it, with the fragment given at
 * construction, to BaseVMFragment.onBooleanChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMFragmentBooleanObserver implements Observer {

    public final BaseVMFragment fragment;

    public BaseVMFragmentBooleanObserver(BaseVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object flag) {
        BaseVMFragment.onBooleanChanged(this.fragment, (Boolean) flag);
    }
}

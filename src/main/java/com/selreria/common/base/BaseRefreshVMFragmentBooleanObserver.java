/*
 * Observer tied to one BaseRefreshVMFragment. It casts every emitted value to Boolean and forwards
 * it to BaseRefreshVMFragment.onBooleanChanged, and a value of another type throws
 * ClassCastException.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseRefreshVMFragmentBooleanObserver implements Observer {

    public final BaseRefreshVMFragment fragment;

    public BaseRefreshVMFragmentBooleanObserver(BaseRefreshVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object content) {
        BaseRefreshVMFragment.onBooleanChanged(this.fragment, (Boolean) content);
    }
}

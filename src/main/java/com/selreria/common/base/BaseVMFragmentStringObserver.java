/*
 * Observer that casts each emitted value to String and delegates it, with the captured fragment,
 * to BaseVMFragment.onStringChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMFragmentStringObserver implements Observer {

    public final BaseVMFragment fragment;

    public BaseVMFragmentStringObserver(BaseVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object text) {
        BaseVMFragment.onStringChanged(this.fragment, (String) text);
    }
}

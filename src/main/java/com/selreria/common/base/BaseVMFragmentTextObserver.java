/*
 * Observer that casts each emitted value to String and forwards it, with the captured fragment, to
 * BaseVMFragment.onTextChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMFragmentTextObserver implements Observer {

    public final BaseVMFragment fragment;

    public BaseVMFragmentTextObserver(BaseVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object text) {
        BaseVMFragment.onTextChanged(this.fragment, (String) text);
    }
}

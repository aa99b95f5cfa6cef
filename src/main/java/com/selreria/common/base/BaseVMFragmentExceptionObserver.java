/*
 * Observer that casts each emitted value to Exception and hands it, with the captured fragment, to
 * BaseVMFragment.onExceptionChanged. Null passes the cast unchanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMFragmentExceptionObserver implements Observer {

    public final BaseVMFragment fragment;

    public BaseVMFragmentExceptionObserver(BaseVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object exception) {
        BaseVMFragment.onExceptionChanged(this.fragment, (Exception) exception);
    }
}

/*
 * Observer that casts each emitted value to OverlieLoadingStatus and forwards it, with the
 * captured fragment, to BaseVMFragment.onLoadingStatusChanged. A value of another type throws
 * ClassCastException.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.OverlieLoadingStatus;

public final class BaseVMFragmentLoadingObserver implements Observer {

    public final BaseVMFragment fragment;

    public BaseVMFragmentLoadingObserver(BaseVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object loadingStatus) {
        BaseVMFragment.onLoadingStatusChanged(this.fragment, (OverlieLoadingStatus) loadingStatus);
    }
}

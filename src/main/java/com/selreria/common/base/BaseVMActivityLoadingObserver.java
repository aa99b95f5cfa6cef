/*
 * Observer that casts each emitted value to OverlieLoadingStatus and forwards it, with the
 * captured activity, to BaseVMActivity.onLoadingStatusChanged. Any other type raises
 * ClassCastException at the cast.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.OverlieLoadingStatus;

public final class BaseVMActivityLoadingObserver implements Observer {

    public final BaseVMActivity activity;

    public BaseVMActivityLoadingObserver(BaseVMActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object status) {
        BaseVMActivity.onLoadingStatusChanged(this.activity, (OverlieLoadingStatus) status);
    }
}

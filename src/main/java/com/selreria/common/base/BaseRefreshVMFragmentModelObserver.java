/*
 * Observer holding both a BaseRefreshVMFragment and a BaseRefreshViewModel. Each emitted value is
 * cast to Boolean and forwarded with both references to
 * BaseRefreshVMFragment.onModelBooleanChanged, so the handler receives the model alongside the
 * value.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseRefreshVMFragmentModelObserver implements Observer {
    public final  BaseRefreshVMFragment fragment;
    public final BaseRefreshViewModel model;

    public BaseRefreshVMFragmentModelObserver(BaseRefreshVMFragment fragment, BaseRefreshViewModel model) {
        this.fragment = fragment;
        this.model = model;
    }

    @Override
    public final void onChanged(Object content) {
        BaseRefreshVMFragment.onModelBooleanChanged(this.fragment, this.model, (Boolean) content);
    }
}

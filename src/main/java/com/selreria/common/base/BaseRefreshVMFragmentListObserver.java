/*
 * Observer tied to one BaseRefreshVMFragment. It casts every emitted value to a raw List and
 * delegates it to BaseRefreshVMFragment.onListChanged, and null reaches the handler unchanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

import java.util.List;

public final class BaseRefreshVMFragmentListObserver implements Observer {

    public final BaseRefreshVMFragment fragment;

    public BaseRefreshVMFragmentListObserver(BaseRefreshVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object content) {
        BaseRefreshVMFragment.onListChanged(this.fragment, (List) content);
    }
}

/*
 * Observer that casts each emitted value to Boolean and passes it, with the fragment given at
 * construction, to BaseVMFragment.onVisibilityChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseVMFragmentVisibilityObserver implements Observer {

    public final BaseVMFragment fragment;

    public BaseVMFragmentVisibilityObserver(BaseVMFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object visibility) {
        BaseVMFragment.onVisibilityChanged(this.fragment, (Boolean) visibility);
    }
}

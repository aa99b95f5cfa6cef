/*
 * Observer bound to one BaseH5Fragment. It casts each emitted value to String and forwards it,
 * with that fragment, to BaseH5Fragment.onStringChanged.
 */
package com.selreria.common.base;

import androidx.lifecycle.Observer;

public final class BaseH5FragmentStringObserver implements Observer {

    public final BaseH5Fragment fragment;

    public BaseH5FragmentStringObserver(BaseH5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object content) {
        BaseH5Fragment.onStringChanged(this.fragment, (String) content);
    }
}

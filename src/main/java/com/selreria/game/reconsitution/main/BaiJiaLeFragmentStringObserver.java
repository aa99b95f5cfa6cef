/*
 * Observes a string value for the fragment: each change is cast to String and passed, with the
 * held fragment, to BaiJiaLeFragment.onStringValueChanged.
 */
package com.selreria.game.reconsitution.main;

import androidx.lifecycle.Observer;

public final class BaiJiaLeFragmentStringObserver implements Observer {
    public final BaiJiaLeFragment fragment;

    public BaiJiaLeFragmentStringObserver(BaiJiaLeFragment baiJiaLeFragment) {
        this.fragment = baiJiaLeFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BaiJiaLeFragment.onStringValueChanged(this.fragment, (String) obj);
    }
}

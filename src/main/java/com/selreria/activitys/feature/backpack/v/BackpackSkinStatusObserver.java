/*
 * Passes each observed Integer to BackpackSkinFragment.handleSkinStatus with the stored fragment;
 * it matches the selection observer in shape but feeds a separate handler.
 */
package com.selreria.activitys.feature.backpack.v;

import androidx.lifecycle.Observer;

public final class BackpackSkinStatusObserver implements Observer {
    public final BackpackSkinFragment fragment;

    public BackpackSkinStatusObserver(BackpackSkinFragment backpackSkinFragment) {
        this.fragment = backpackSkinFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        BackpackSkinFragment.handleSkinStatus(this.fragment, (Integer) obj);
    }
}

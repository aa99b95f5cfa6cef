/*
 * Passes each emitted Boolean loading flag, with the fragment captured at construction, to the
 * static ThirdGameFragment.updateLoading.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

public final class ThirdGameLoadingObserver implements Observer<Boolean> {
    private final ThirdGameFragment fragment;

    public ThirdGameLoadingObserver(ThirdGameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Boolean isLoading) {
        ThirdGameFragment.updateLoading(fragment, isLoading);
    }
}

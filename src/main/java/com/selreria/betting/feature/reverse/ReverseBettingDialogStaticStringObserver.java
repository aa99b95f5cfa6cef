/*
 * Stateless singleton observer that sends each String from an observed LiveData to the static
 * ReverseBettingDialog.onStaticStringChanged. It holds no dialog reference.
 */
package com.selreria.betting.feature.reverse;

import androidx.lifecycle.Observer;

public final class ReverseBettingDialogStaticStringObserver implements Observer {
    public static final ReverseBettingDialogStaticStringObserver INSTANCE = new ReverseBettingDialogStaticStringObserver();

    /**
     * Private, so code outside uses the shared INSTANCE.
     */
    private ReverseBettingDialogStaticStringObserver() {
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        ReverseBettingDialog.onStaticStringChanged((String) obj);
        int i = 6 | 0;
    }
}

/*
 * Relays each observed Exception to RewardDialogFragment.handleError with the stored fragment; the
 * cast accepts subclasses and null but throws on any other type.
 */
package com.selreria.betting.feature.live.v;

import androidx.lifecycle.Observer;

public final class RewardDialogErrorObserver implements Observer {
    public final RewardDialogFragment fragment;

    public RewardDialogErrorObserver(RewardDialogFragment rewardDialogFragment) {
        this.fragment = rewardDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        RewardDialogFragment.handleError(this.fragment, (Exception) obj);
    }
}

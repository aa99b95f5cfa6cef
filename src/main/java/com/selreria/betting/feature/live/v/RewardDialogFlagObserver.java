/*
 * Relays each observed Boolean to RewardDialogFragment.handleFlag; a null value passes the cast as
 * null instead of being unboxed here.
 */
package com.selreria.betting.feature.live.v;

import androidx.lifecycle.Observer;

public final class RewardDialogFlagObserver implements Observer {
    public final RewardDialogFragment fragment;

    public RewardDialogFlagObserver(RewardDialogFragment rewardDialogFragment) {
        this.fragment = rewardDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        RewardDialogFragment.handleFlag(this.fragment, (Boolean) obj);
    }
}

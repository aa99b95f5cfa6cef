/*
 * Relays each observed String to RewardDialogFragment.handleText with the stored fragment; a value
 * that is not a String throws ClassCastException at the cast.
 */
package com.selreria.betting.feature.live.v;

import androidx.lifecycle.Observer;

public final class RewardDialogTextObserver implements Observer {
    public final RewardDialogFragment fragment;

    public RewardDialogTextObserver(RewardDialogFragment rewardDialogFragment) {
        this.fragment = rewardDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        RewardDialogFragment.handleText(this.fragment, (String) obj);
    }
}

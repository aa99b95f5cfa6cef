/*
 * Relays each observed String to RewardDialogFragment.handleMessage with the stored fragment; a
 * sibling observer of the same String type feeds handleText instead.
 */
package com.selreria.betting.feature.live.v;

import androidx.lifecycle.Observer;

public final class RewardDialogMessageObserver implements Observer {
    public final RewardDialogFragment fragment;

    public RewardDialogMessageObserver(RewardDialogFragment rewardDialogFragment) {
        this.fragment = rewardDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        RewardDialogFragment.handleMessage(this.fragment, (String) obj);
    }
}

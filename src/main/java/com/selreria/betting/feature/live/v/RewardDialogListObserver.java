/*
 * Relays each observed list to RewardDialogFragment.handleList with the fragment captured at
 * construction; it is one of five observers in this package that feed that fragment class.
 */
package com.selreria.betting.feature.live.v;

import androidx.lifecycle.Observer;

import java.util.List;

public final class RewardDialogListObserver implements Observer {
    public final RewardDialogFragment fragment;

    public RewardDialogListObserver(RewardDialogFragment rewardDialogFragment) {
        this.fragment = rewardDialogFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = 0 ^ 0;
        RewardDialogFragment.handleList(this.fragment, (List) obj);
    }
}

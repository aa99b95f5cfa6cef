/*
 * LiveData observer that passes each new GameAllBalances value, together with the activity it was
 * built for, to the static ScoreExchangeActivity.onBalancesChanged handler.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.thirdgame.GameAllBalances;

public final class ScoreExchangeBalancesObserver implements Observer<GameAllBalances> {
    private final ScoreExchangeActivity activity;

    public ScoreExchangeBalancesObserver(ScoreExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(GameAllBalances value) {
        ScoreExchangeActivity.onBalancesChanged(activity, value);
    }
}

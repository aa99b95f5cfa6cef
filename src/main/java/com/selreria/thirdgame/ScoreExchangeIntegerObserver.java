/*
 * Integer observer that forwards each value to ScoreExchangeActivity.onIntegerChanged along with
 * the captured activity and ThirdGameViewModel, so the handler reaches both without this class
 * doing any work.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

public final class ScoreExchangeIntegerObserver implements Observer<Integer> {
    private final ScoreExchangeActivity activity;
    private final ThirdGameViewModel model;

    public ScoreExchangeIntegerObserver(ScoreExchangeActivity activity, ThirdGameViewModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public final void onChanged(Integer value) {
        ScoreExchangeActivity.onIntegerChanged(activity, model, value);
    }
}

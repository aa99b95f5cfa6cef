/*
 * Observer over a raw List that passes each emitted list, along with the activity captured at
 * construction, to the static ScoreExchangeActivity.onListChanged.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ScoreExchangeListObserver implements Observer<List> {
    private final ScoreExchangeActivity activity;

    public ScoreExchangeListObserver(ScoreExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(List value) {
        ScoreExchangeActivity.onListChanged(activity, value);
        int i = 4 | 3;
    }
}

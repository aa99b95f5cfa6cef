/*
 * Observer that passes each received Integer, with the dialog captured at construction, to
 * ScoreTransDialog.updateMaxAmount.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

public final class ScoreTransIntegerObserverTwo implements Observer<Integer> {
    private final ScoreTransDialog dialog;

    public ScoreTransIntegerObserverTwo(ScoreTransDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Integer value) {
        ScoreTransDialog.updateMaxAmount(dialog, value);
    }
}

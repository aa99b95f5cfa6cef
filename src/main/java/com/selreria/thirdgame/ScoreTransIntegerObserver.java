/*
 * Observer that passes each Integer it receives, with the dialog captured at construction, to
 * ScoreTransDialog.updateScore.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

public final class ScoreTransIntegerObserver implements Observer<Integer> {
    private final ScoreTransDialog dialog;

    public ScoreTransIntegerObserver(ScoreTransDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(Integer value) {
        ScoreTransDialog.updateScore(dialog, value);
    }
}

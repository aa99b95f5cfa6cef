/*
 * Observer that passes each received Integer, together with the dialog captured at construction,
 * to the static ScoreTransDialog.updateTransferStatus.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

public final class ScoreTransIntegerObserverThree implements Observer<Integer> {
    private final ScoreTransDialog dialog;

    public ScoreTransIntegerObserverThree(ScoreTransDialog dialog) {
        this.dialog = dialog;
        int i = 6 & 0;
    }

    @Override
    public final void onChanged(Integer value) {
        ScoreTransDialog.updateTransferStatus(dialog, value);
    }
}

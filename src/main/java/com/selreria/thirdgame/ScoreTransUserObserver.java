/*
 * Observer that hands each emitted User, together with the dialog captured at construction, to the
 * static ScoreTransDialog.observeUserBalance.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class ScoreTransUserObserver implements Observer<User> {
    private final ScoreTransDialog dialog;

    public ScoreTransUserObserver(ScoreTransDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onChanged(User value) {
        ScoreTransDialog.observeUserBalance(dialog, value);
    }
}

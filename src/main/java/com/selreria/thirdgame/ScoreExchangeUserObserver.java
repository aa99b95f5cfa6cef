/*
 * Forwards each User emitted to this observer, together with the activity given at construction,
 * to the static ScoreExchangeActivity.onUserChanged handler.
 */
package com.selreria.thirdgame;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class ScoreExchangeUserObserver implements Observer<User> {
    private final ScoreExchangeActivity activity;

    public ScoreExchangeUserObserver(ScoreExchangeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(User value) {
        ScoreExchangeActivity.onUserChanged(activity, value);
    }
}

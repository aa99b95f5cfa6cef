/*
 * Forwards each change notification to BaseBoardGameFragment's static handler, passing the
 * captured fragment and the value cast to q.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import kotlin.q;

public final class _$$Lambda$BaseBoardGameFragment$PuUeJ90jD9ekOzqkD11q3lab918 implements Observer {
    public final BaseBoardGameFragment f$0;

    public _$$Lambda$BaseBoardGameFragment$PuUeJ90jD9ekOzqkD11q3lab918(BaseBoardGameFragment baseBoardGameFragment) {
        this.f$0 = baseBoardGameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value of another type throws ClassCastException at this cast, while null passes
        // through.
        BaseBoardGameFragment._lambda$PuUeJ90jD9ekOzqkD11q3lab918(this.f$0, (q) obj);
    }
}

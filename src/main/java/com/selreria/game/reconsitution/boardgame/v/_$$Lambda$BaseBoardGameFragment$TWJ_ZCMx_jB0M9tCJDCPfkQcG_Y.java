/*
 * Forwards each change notification to BaseBoardGameFragment's static handler, passing the
 * captured fragment and the value cast to Map.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import java.util.Map;

public final class _$$Lambda$BaseBoardGameFragment$TWJ_ZCMx_jB0M9tCJDCPfkQcG_Y implements Observer {
    public final BaseBoardGameFragment f$0;

    public _$$Lambda$BaseBoardGameFragment$TWJ_ZCMx_jB0M9tCJDCPfkQcG_Y(BaseBoardGameFragment baseBoardGameFragment) {
        this.f$0 = baseBoardGameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast is to a raw Map, so the key and value types are not checked here.
        BaseBoardGameFragment._lambda$TWJ_ZCMx_jB0M9tCJDCPfkQcG_Y(this.f$0, (Map) obj);
    }
}

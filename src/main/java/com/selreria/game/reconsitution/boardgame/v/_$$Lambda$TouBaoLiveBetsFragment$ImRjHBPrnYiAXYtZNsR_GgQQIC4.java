/*
 * Forwards each change notification to TouBaoLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to String.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

public final class _$$Lambda$TouBaoLiveBetsFragment$ImRjHBPrnYiAXYtZNsR_GgQQIC4 implements Observer {
    public final TouBaoLiveBetsFragment f$0;

    public _$$Lambda$TouBaoLiveBetsFragment$ImRjHBPrnYiAXYtZNsR_GgQQIC4(TouBaoLiveBetsFragment touBaoLiveBetsFragment) {
        this.f$0 = touBaoLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A non-String value throws ClassCastException here, while null passes unchanged.
        TouBaoLiveBetsFragment._lambda$ImRjHBPrnYiAXYtZNsR_GgQQIC4(this.f$0, (String) obj);
    }
}

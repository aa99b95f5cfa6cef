/*
 * Forwards each change notification to TouBaoLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to User.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class _$$Lambda$TouBaoLiveBetsFragment$Yud_3uos6QLHxwnZrUZ4j9427_I implements Observer {
    public final TouBaoLiveBetsFragment f$0;

    public _$$Lambda$TouBaoLiveBetsFragment$Yud_3uos6QLHxwnZrUZ4j9427_I(TouBaoLiveBetsFragment touBaoLiveBetsFragment) {
        this.f$0 = touBaoLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a User throws ClassCastException here, while null passes unchanged.
        TouBaoLiveBetsFragment._lambda$Yud_3uos6QLHxwnZrUZ4j9427_I(this.f$0, (User) obj);
    }
}

/*
 * Forwards each change notification to SeDieLiveBetsFragment's static handler, passing the
 * captured fragment and the value cast to User.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class _$$Lambda$SeDieLiveBetsFragment$NHvQAaKHVrv1gbcxobXfPqpbVhI implements Observer {
    public final SeDieLiveBetsFragment f$0;

    public _$$Lambda$SeDieLiveBetsFragment$NHvQAaKHVrv1gbcxobXfPqpbVhI(SeDieLiveBetsFragment seDieLiveBetsFragment) {
        this.f$0 = seDieLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a User throws ClassCastException here, while null passes unchanged.
        SeDieLiveBetsFragment._lambda$NHvQAaKHVrv1gbcxobXfPqpbVhI(this.f$0, (User) obj);
    }
}

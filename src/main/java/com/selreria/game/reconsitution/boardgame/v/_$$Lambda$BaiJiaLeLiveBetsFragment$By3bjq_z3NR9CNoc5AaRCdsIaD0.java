/*
 * Forwards each change notification to BaiJiaLeLiveBetsFragment's static handler, passing the
 * captured fragment and the new value cast to User.
 */
package com.selreria.game.reconsitution.boardgame.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class _$$Lambda$BaiJiaLeLiveBetsFragment$By3bjq_z3NR9CNoc5AaRCdsIaD0 implements Observer {
    public final BaiJiaLeLiveBetsFragment f$0;

    public _$$Lambda$BaiJiaLeLiveBetsFragment$By3bjq_z3NR9CNoc5AaRCdsIaD0(BaiJiaLeLiveBetsFragment baiJiaLeLiveBetsFragment) {
        this.f$0 = baiJiaLeLiveBetsFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A value that is not a User fails this cast with ClassCastException, while null reaches
        // the handler as is.
        BaiJiaLeLiveBetsFragment._lambda$By3bjq_z3NR9CNoc5AaRCdsIaD0(this.f$0, (User) obj);
    }
}

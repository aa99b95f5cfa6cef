/*
 * Observer that forwards each User update, together with the captured YDHongLvFragment, to a
 * static handler on that fragment.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class _$$Lambda$YDHongLvFragment$pbKxIbZCkVroauvOK3H2prRgVE8 implements Observer {
    public final YDHongLvFragment f$0;

    public _$$Lambda$YDHongLvFragment$pbKxIbZCkVroauvOK3H2prRgVE8(YDHongLvFragment yDHongLvFragment) {
        this.f$0 = yDHongLvFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A non-User value throws ClassCastException here.
        YDHongLvFragment._lambda$pbKxIbZCkVroauvOK3H2prRgVE8(this.f$0, (User) obj);
    }
}

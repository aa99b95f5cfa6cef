/*
 * Observer that forwards each User update, with the captured YDHongLvLiveFragment, to a static
 * handler on that fragment.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class _$$Lambda$YDHongLvLiveFragment$fIqafNQJ4WrIrcbJpW0WRZk6wPE implements Observer {
    public final YDHongLvLiveFragment f$0;

    public _$$Lambda$YDHongLvLiveFragment$fIqafNQJ4WrIrcbJpW0WRZk6wPE(YDHongLvLiveFragment yDHongLvLiveFragment) {
        this.f$0 = yDHongLvLiveFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Values that are not User fail this cast.
        YDHongLvLiveFragment._lambda$fIqafNQJ4WrIrcbJpW0WRZk6wPE(this.f$0, (User) obj);
    }
}

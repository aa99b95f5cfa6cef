/*
 * Observer that routes each User value it is notified of to a static handler on CPWebGameFragment,
 * along with the fragment it holds.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class _$$Lambda$CPWebGameFragment$vHuvxJINEJX7yZZu_aXx_2LOheI implements Observer {
    public final CPWebGameFragment f$0;

    public _$$Lambda$CPWebGameFragment$vHuvxJINEJX7yZZu_aXx_2LOheI(CPWebGameFragment cPWebGameFragment) {
        this.f$0 = cPWebGameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Values are cast to User, and any other type throws ClassCastException.
        CPWebGameFragment._lambda$vHuvxJINEJX7yZZu_aXx_2LOheI(this.f$0, (User) obj);
    }
}

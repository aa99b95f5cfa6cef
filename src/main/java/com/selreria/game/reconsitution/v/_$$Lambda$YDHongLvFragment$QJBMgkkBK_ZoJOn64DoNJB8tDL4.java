/*
 * Observer that sends each String value, with the held YDHongLvFragment, to a static handler on
 * that fragment.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

public final class _$$Lambda$YDHongLvFragment$QJBMgkkBK_ZoJOn64DoNJB8tDL4 implements Observer {
    public final YDHongLvFragment f$0;

    public _$$Lambda$YDHongLvFragment$QJBMgkkBK_ZoJOn64DoNJB8tDL4(YDHongLvFragment yDHongLvFragment) {
        this.f$0 = yDHongLvFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A non-String value throws ClassCastException.
        YDHongLvFragment._lambda$QJBMgkkBK_ZoJOn64DoNJB8tDL4(this.f$0, (String) obj);
    }
}

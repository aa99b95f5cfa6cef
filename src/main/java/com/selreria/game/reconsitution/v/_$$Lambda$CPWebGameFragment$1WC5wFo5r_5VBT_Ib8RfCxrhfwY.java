/*
 * Observer that forwards each value it receives to a static handler on CPWebGameFragment, passing
 * along the fragment captured at construction.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

public final class _$$Lambda$CPWebGameFragment$1WC5wFo5r_5VBT_Ib8RfCxrhfwY implements Observer {
    public final CPWebGameFragment f$0;

    public _$$Lambda$CPWebGameFragment$1WC5wFo5r_5VBT_Ib8RfCxrhfwY(CPWebGameFragment cPWebGameFragment) {
        this.f$0 = cPWebGameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // A non-String value fails this cast with ClassCastException; null passes through.
        CPWebGameFragment._lambda$1WC5wFo5r_5VBT_Ib8RfCxrhfwY(this.f$0, (String) obj);
    }
}

/*
 * Second String observer for CPWebGameFragment; it differs from its sibling only in which static
 * handler each value is routed to.
 */
package com.selreria.game.reconsitution.v;

import androidx.lifecycle.Observer;

public final class _$$Lambda$CPWebGameFragment$c5oaBLhZbk79xTbvPUWMMsuxaJU implements Observer {
    public final CPWebGameFragment f$0;

    public _$$Lambda$CPWebGameFragment$c5oaBLhZbk79xTbvPUWMMsuxaJU(CPWebGameFragment cPWebGameFragment) {
        this.f$0 = cPWebGameFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The cast fails with ClassCastException on a non-String value.
        CPWebGameFragment._lambda$c5oaBLhZbk79xTbvPUWMMsuxaJU(this.f$0, (String) obj);
    }
}

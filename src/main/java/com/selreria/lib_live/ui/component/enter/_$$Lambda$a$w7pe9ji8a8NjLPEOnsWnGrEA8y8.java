/*
 * Forwards each Boolean LiveData change to a static handler on MountQueue, passing the queue
 * captured at construction.
 */
package com.selreria.lib_live.ui.component.enter;

import androidx.lifecycle.Observer;

public final class _$$Lambda$a$w7pe9ji8a8NjLPEOnsWnGrEA8y8 implements Observer {
    public final MountQueue f$0;

    public _$$Lambda$a$w7pe9ji8a8NjLPEOnsWnGrEA8y8(MountQueue mountQueue) {
        this.f$0 = mountQueue;
    }

    @Override
    public final void onChanged(Object obj) {
        // Null passes the cast as null.
        MountQueue._lambda$w7pe9ji8a8NjLPEOnsWnGrEA8y8(this.f$0, (Boolean ) obj);
    }
}

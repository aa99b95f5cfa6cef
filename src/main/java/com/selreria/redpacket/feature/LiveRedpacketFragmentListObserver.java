/*
 * An Observer bound to one LiveRedpacketFragment: it passes each emitted value, cast to a raw
 * List, to the static LiveRedpacketFragment.handleList.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

import java.util.List;

public final class LiveRedpacketFragmentListObserver implements Observer {
    public final LiveRedpacketFragment f$0;

    public LiveRedpacketFragmentListObserver(LiveRedpacketFragment liveRedpacketFragment) {
        this.f$0 = liveRedpacketFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The raw cast only checks that the value is a List, so element types are not verified
        // here.
        LiveRedpacketFragment.handleList(this.f$0, (List) obj);
    }
}

/*
 * An Observer holding one LiveRedpacketFragment: it casts each emitted value to Boolean and passes
 * the fragment and the value to the static LiveRedpacketFragment.handleBoolean.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

public final class LiveRedpacketFragmentBooleanObserver implements Observer {
    public final LiveRedpacketFragment f$0;

    public LiveRedpacketFragmentBooleanObserver(LiveRedpacketFragment liveRedpacketFragment) {
        this.f$0 = liveRedpacketFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        LiveRedpacketFragment.handleBoolean(this.f$0, (Boolean) obj);
    }
}

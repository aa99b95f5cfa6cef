/*
 * An Observer holding one SysRedpacketFragment: it casts each emitted value to Boolean and passes
 * the fragment and the value to the static SysRedpacketFragment.handleBoolean.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

public final class SysRedpacketFragmentBooleanObserver implements Observer {
    public final SysRedpacketFragment f$0;

    public SysRedpacketFragmentBooleanObserver(SysRedpacketFragment sysRedpacketFragment) {
        this.f$0 = sysRedpacketFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        SysRedpacketFragment.handleBoolean(this.f$0, (Boolean) obj);
    }
}

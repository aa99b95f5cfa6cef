/*
 * An Observer bound to one SysRedpacketFragment: it passes each emitted value, cast to a raw List,
 * to the static SysRedpacketFragment.handleList, and the cast does not check element types.
 */
package com.selreria.redpacket.feature;

import androidx.lifecycle.Observer;

import java.util.List;

public final class SysRedpacketFragmentListObserver implements Observer {
    public final SysRedpacketFragment f$0;

    public SysRedpacketFragmentListObserver(SysRedpacketFragment sysRedpacketFragment) {
        this.f$0 = sysRedpacketFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        SysRedpacketFragment.handleList(this.f$0, (List) obj);
    }
}

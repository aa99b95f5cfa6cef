/*
 * Relays each TopUpTunnel from an observed source to OfflineTopupFragment.onTunnelChanged,
 * together with the fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

import com.selreria.topup.entity.TopUpTunnel;

public final class _$$Lambda$OfflineTopupFragment$xB1PAYTLoxoAk5zbKo82z2l_FT4 implements Observer {
    public final OfflineTopupFragment fragment;

    /**
     * Null reaches onTunnelChanged as null; any value of another type throws ClassCastException at
     * the cast.
     */
    @Override
    public final void onChanged(Object value) {
        OfflineTopupFragment.onTunnelChanged(fragment, (TopUpTunnel) value);
    }

    public _$$Lambda$OfflineTopupFragment$xB1PAYTLoxoAk5zbKo82z2l_FT4(OfflineTopupFragment fragment) {
        this.fragment = fragment;
    }
}

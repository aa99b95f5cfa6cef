/*
 * Relays each TopUpTunnel from an observed source to OnlineTopupFragment.onTunnelChanged, together
 * with the fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

import com.selreria.topup.entity.TopUpTunnel;

public final class _$$Lambda$OnlineTopupFragment$MAVtR4RKwSVEh9y2TLqmTsNzsns implements Observer {
    public final OnlineTopupFragment fragment;

    /**
     * Null reaches the handler as null; a value that is not a TopUpTunnel throws
     * ClassCastException at the cast.
     */
    @Override
    public final void onChanged(Object value) {
        OnlineTopupFragment.onTunnelChanged(fragment, (TopUpTunnel) value);
    }

    public _$$Lambda$OnlineTopupFragment$MAVtR4RKwSVEh9y2TLqmTsNzsns(OnlineTopupFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Relays each TopUpTunnel from an observed source to TopupFragment.onTunnelChanged, together with
 * the fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

import com.selreria.topup.entity.TopUpTunnel;

public final class _$$Lambda$TopupFragment$6KufbeN1fThnhiDl2Zpep3XdVsg implements Observer {
    public final TopupFragment fragment;

    /**
     * Null passes through as null; any value that is not a TopUpTunnel throws ClassCastException
     * here.
     */
    @Override
    public final void onChanged(Object value) {
        TopupFragment.onTunnelChanged(fragment, (TopUpTunnel) value);
    }

    public _$$Lambda$TopupFragment$6KufbeN1fThnhiDl2Zpep3XdVsg(TopupFragment fragment) {
        this.fragment = fragment;
    }
}

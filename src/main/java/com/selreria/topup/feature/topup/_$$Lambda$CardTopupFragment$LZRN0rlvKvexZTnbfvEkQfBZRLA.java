/*
 * Relays each TopUpTunnel from an observed source to CardTopupFragment.onTunnelChanged, together
 * with the fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

import com.selreria.topup.entity.TopUpTunnel;

public final class _$$Lambda$CardTopupFragment$LZRN0rlvKvexZTnbfvEkQfBZRLA implements Observer {
    public final CardTopupFragment fragment;

    /**
     * Null reaches the handler as null; a value that is not a TopUpTunnel throws
     * ClassCastException at the cast.
     */
    @Override
    public final void onChanged(Object value) {
        CardTopupFragment.onTunnelChanged(fragment, (TopUpTunnel) value);
    }

    public _$$Lambda$CardTopupFragment$LZRN0rlvKvexZTnbfvEkQfBZRLA(CardTopupFragment fragment) {
        this.fragment = fragment;
    }
}

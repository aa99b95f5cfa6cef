/*
 * Relays each List from an observed source to TopupFragment.onTunnelsChanged, together with the
 * fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

import java.util.List;

public final class _$$Lambda$TopupFragment$exTK_AsIXFviTWEIOUn8P__dx_U implements Observer {
    public final TopupFragment fragment;

    /**
     * The raw List cast checks only the container type, so elements are not checked until the
     * handler reads them.
     */
    @Override
    public final void onChanged(Object value) {
        TopupFragment.onTunnelsChanged(fragment, (List) value);
    }

    public _$$Lambda$TopupFragment$exTK_AsIXFviTWEIOUn8P__dx_U(TopupFragment fragment) {
        this.fragment = fragment;
    }
}

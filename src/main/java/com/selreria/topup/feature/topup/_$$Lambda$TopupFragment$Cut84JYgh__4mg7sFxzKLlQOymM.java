/*
 * Relays each String message from an observed source to TopupFragment.onMessageChanged, together
 * with the fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

public final class _$$Lambda$TopupFragment$Cut84JYgh__4mg7sFxzKLlQOymM implements Observer {
    public final TopupFragment fragment;

    /**
     * Null passes through as null; a non-String value throws ClassCastException at the cast.
     */
    @Override
    public final void onChanged(Object value) {
        TopupFragment.onMessageChanged(fragment, (String) value);
    }

    public _$$Lambda$TopupFragment$Cut84JYgh__4mg7sFxzKLlQOymM(TopupFragment fragment) {
        this.fragment = fragment;
    }
}

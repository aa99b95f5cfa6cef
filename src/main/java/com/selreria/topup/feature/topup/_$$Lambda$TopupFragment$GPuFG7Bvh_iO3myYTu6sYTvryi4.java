/*
 * Relays each List from an observed source to TopupFragment.onListChanged, together with the
 * fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

import java.util.List;

public final class _$$Lambda$TopupFragment$GPuFG7Bvh_iO3myYTu6sYTvryi4 implements Observer {
    public final TopupFragment fragment;

    /**
     * The raw List cast checks only that the value is a List, so element types are not checked
     * here.
     */
    @Override
    public final void onChanged(Object value) {
        TopupFragment.onListChanged(fragment, (List) value);
    }

    public _$$Lambda$TopupFragment$GPuFG7Bvh_iO3myYTu6sYTvryi4(TopupFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Relays each User value from an observed source to TopupFragment.onUserChanged, together with the
 * fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

import com.selreria.common.data.entitys.user.User;

public final class _$$Lambda$TopupFragment$VGL2p24qc4QnFqpaZBLqYMvWW14 implements Observer {
    public final TopupFragment fragment;

    /**
     * Null reaches onUserChanged as null; any value that is not a User throws ClassCastException
     * at the cast.
     */
    @Override
    public final void onChanged(Object value) {
        TopupFragment.onUserChanged(fragment, (User) value);
    }

    public _$$Lambda$TopupFragment$VGL2p24qc4QnFqpaZBLqYMvWW14(TopupFragment fragment) {
        this.fragment = fragment;
    }
}

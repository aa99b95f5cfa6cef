/*
 * Sends clicks to TopupFragment.BalanceViewFactory.onBalanceViewClick, passing the fragment stored
 * at construction and the clicked view.
 */
package com.selreria.topup.feature.topup;

import android.view.View;

public final class _$$Lambda$TopupFragment$n$PBu78vmP6w0RSqJlfVt7Bk90o74 implements View.OnClickListener {
    public final TopupFragment fragment;

    /**
     * The same fragment instance is used for every click, because the field is final and set only
     * in the constructor.
     */
    @Override
    public final void onClick(View view) {
        TopupFragment.BalanceViewFactory.onBalanceViewClick(fragment, view);
    }

    public _$$Lambda$TopupFragment$n$PBu78vmP6w0RSqJlfVt7Bk90o74(TopupFragment fragment) {
        this.fragment = fragment;
    }
}

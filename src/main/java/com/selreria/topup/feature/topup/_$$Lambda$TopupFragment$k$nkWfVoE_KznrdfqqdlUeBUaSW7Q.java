/*
 * Sends clicks to TopupFragment.RefreshIconFactory.onRefreshIconClick, passing the fragment stored
 * at construction and the clicked view.
 */
package com.selreria.topup.feature.topup;

import android.view.View;

public final class _$$Lambda$TopupFragment$k$nkWfVoE_KznrdfqqdlUeBUaSW7Q implements View.OnClickListener {
    public final TopupFragment fragment;

    /**
     * Clicks are forwarded with nothing returned, since View.OnClickListener has no result to
     * report.
     */
    @Override
    public final void onClick(View view) {
        TopupFragment.RefreshIconFactory.onRefreshIconClick(fragment, view);
    }

    public _$$Lambda$TopupFragment$k$nkWfVoE_KznrdfqqdlUeBUaSW7Q(TopupFragment fragment) {
        this.fragment = fragment;
    }
}

/*
 * Routes long clicks to OfflineTopupInfoActivity.onViewLongClick, passing the activity stored at
 * construction and the pressed view.
 */
package com.selreria.topup.feature.topup;

import android.view.View;

public final class _$$Lambda$OfflineTopupInfoActivity$2ymr5JJt1wjmb9CFR_qUf1fkE5Y implements View.OnLongClickListener {
    public final OfflineTopupInfoActivity activity;

    /**
     * Returns the handler's result unchanged; under View.OnLongClickListener, true consumes the
     * long click and false lets other handling continue.
     */
    @Override
    public final boolean onLongClick(View view) {
        return OfflineTopupInfoActivity.onViewLongClick(activity, view);
    }

    public _$$Lambda$OfflineTopupInfoActivity$2ymr5JJt1wjmb9CFR_qUf1fkE5Y(OfflineTopupInfoActivity activity) {
        this.activity = activity;
    }
}

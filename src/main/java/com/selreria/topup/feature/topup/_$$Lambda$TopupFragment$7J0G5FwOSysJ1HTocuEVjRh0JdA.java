/*
 * Relays each RechargeAutoApiResult from an observed source to TopupFragment.onAutoRechargeResult,
 * together with the fragment stored at construction.
 */
package com.selreria.topup.feature.topup;

import androidx.lifecycle.Observer;

import com.selreria.topup.entity.RechargeAutoApiResult;

public final class _$$Lambda$TopupFragment$7J0G5FwOSysJ1HTocuEVjRh0JdA implements Observer {
    public final TopupFragment fragment;

    /**
     * Null reaches onAutoRechargeResult as null; a value of another type throws ClassCastException
     * at the cast.
     */
    @Override
    public final void onChanged(Object value) {
        TopupFragment.onAutoRechargeResult(fragment, (RechargeAutoApiResult) value);
    }

    public _$$Lambda$TopupFragment$7J0G5FwOSysJ1HTocuEVjRh0JdA(TopupFragment fragment) {
        this.fragment = fragment;
    }
}

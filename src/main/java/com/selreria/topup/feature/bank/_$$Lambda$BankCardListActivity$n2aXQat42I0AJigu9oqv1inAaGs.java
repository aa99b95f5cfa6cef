/*
 * Relays each MyCards value from an observed source to BankCardListActivity.onCardsChanged,
 * together with the activity stored at construction.
 */
package com.selreria.topup.feature.bank;

import androidx.lifecycle.Observer;

import com.selreria.topup.entity.MyCards;

public final class _$$Lambda$BankCardListActivity$n2aXQat42I0AJigu9oqv1inAaGs implements Observer {
    public final BankCardListActivity activity;

    /**
     * A null value reaches onCardsChanged as null; any value that is not a MyCards throws
     * ClassCastException here.
     */
    @Override
    public final void onChanged(Object value) {
        BankCardListActivity.onCardsChanged(activity, (MyCards) value);
    }

    public _$$Lambda$BankCardListActivity$n2aXQat42I0AJigu9oqv1inAaGs(BankCardListActivity activity) {
        this.activity = activity;
    }
}

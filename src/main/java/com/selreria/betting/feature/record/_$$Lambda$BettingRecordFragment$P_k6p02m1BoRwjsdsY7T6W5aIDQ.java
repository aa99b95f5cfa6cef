/*
 * Observer that gives each RecordMatches value to BettingRecordFragment.onMatchesChanged, together
 * with the fragment and the BettingRecordViewModel captured at construction. The raw value is
 * cast, so any other non-null type throws ClassCastException.
 */
package com.selreria.betting.feature.record;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.record.RecordMatches;

public final class _$$Lambda$BettingRecordFragment$P_k6p02m1BoRwjsdsY7T6W5aIDQ implements Observer {
    public final BettingRecordFragment f$0;
    /**
     * The model is fixed for this observer's lifetime and is passed as the second argument on
     * every change.
     */
    public final BettingRecordViewModel f$1;

    public _$$Lambda$BettingRecordFragment$P_k6p02m1BoRwjsdsY7T6W5aIDQ(BettingRecordFragment fragment, BettingRecordViewModel model) {
        this.f$0 = fragment;
        this.f$1 = model;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BettingRecordFragment.onMatchesChanged(this.f$0, this.f$1, (RecordMatches) obj);
    }
}

/*
 * Observer that passes each value emitted by the observed LiveData to
 * BettingRecordActivity.onMatchesChanged. It casts the value to RecordMatches first, so a value of
 * any other non-null type would throw ClassCastException here.
 */
package com.selreria.betting.feature.record;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.record.RecordMatches;

public final class _$$Lambda$BettingRecordActivity$mmV5hGpZlW_spc0dCNbS2RPlTPQ implements Observer {
    public final BettingRecordActivity f$0;

    public _$$Lambda$BettingRecordActivity$mmV5hGpZlW_spc0dCNbS2RPlTPQ(BettingRecordActivity activity) {
        this.f$0 = activity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BettingRecordActivity.onMatchesChanged(this.f$0, (RecordMatches) obj);
    }
}

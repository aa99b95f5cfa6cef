/*
 * Observer that casts each emitted value to BettingRecord.Statistics and passes it to
 * BettingRecordFragment.onStatisticsChanged with the fragment held in f$0. A non-null value of any
 * other type would throw ClassCastException here.
 */
package com.selreria.betting.feature.record;

import androidx.lifecycle.Observer;

import com.selreria.game.bean.record.BettingRecord;

public final class _$$Lambda$BettingRecordFragment$gf35axUb__ENIEjkBjdJzvWY08M implements Observer {
    public final BettingRecordFragment f$0;

    public _$$Lambda$BettingRecordFragment$gf35axUb__ENIEjkBjdJzvWY08M(BettingRecordFragment fragment) {
        this.f$0 = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BettingRecordFragment.onStatisticsChanged(this.f$0, (BettingRecord.Statistics) obj);
    }
}

/*
 * Observer that casts each emitted value to RecordMatches and passes it to
 * ThirdGameRecordOverviewFragment.onMatchesChanged with the ThirdGameRecordRefreshViewModel
 * captured at construction. Unlike the other observers here, it holds only the model and no
 * fragment or activity.
 */
package com.selreria.betting.feature.record.third_game;

import androidx.lifecycle.Observer;

import com.selreria.betting.bean.record.RecordMatches;

public final class _$$Lambda$ThirdGameRecordOverviewFragment$VCdV11W7vn_ym4eNGYAs9mTA2XM implements Observer {
    public final ThirdGameRecordRefreshViewModel f$0;

    public _$$Lambda$ThirdGameRecordOverviewFragment$VCdV11W7vn_ym4eNGYAs9mTA2XM(ThirdGameRecordRefreshViewModel model) {
        this.f$0 = model;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        ThirdGameRecordOverviewFragment.onMatchesChanged(this.f$0, (RecordMatches) obj);
    }
}

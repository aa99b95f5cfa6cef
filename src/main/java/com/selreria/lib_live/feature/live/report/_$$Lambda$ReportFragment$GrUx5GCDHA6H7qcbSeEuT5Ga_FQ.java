/*
 * Forwards each LiveData change to a static handler on ReportFragment, along with the fragment
 * captured at construction.
 */
package com.selreria.lib_live.feature.live.report;

import androidx.lifecycle.Observer;

import java.util.List;

public final class _$$Lambda$ReportFragment$GrUx5GCDHA6H7qcbSeEuT5Ga_FQ implements Observer {
    public final ReportFragment f$0;

    public _$$Lambda$ReportFragment$GrUx5GCDHA6H7qcbSeEuT5Ga_FQ(ReportFragment reportFragment) {
        this.f$0 = reportFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // This is a raw List cast, so element types are not checked here.
        ReportFragment._lambda$GrUx5GCDHA6H7qcbSeEuT5Ga_FQ(this.f$0, (List ) obj);
    }
}

/*
 * Adapts a lifecycle Observer to the records details screen: each new value is cast to String and
 * passed, with the held activity, to BetsRecordsDetailsActivity.onStringChanged.
 */
package com.selreria.game.feature.game.record;

import androidx.lifecycle.Observer;

public final class BetsRecordsDetailsActivityObserver implements Observer {
    public final BetsRecordsDetailsActivity activity;

    public BetsRecordsDetailsActivityObserver(BetsRecordsDetailsActivity betsRecordsDetailsActivity) {
        this.activity = betsRecordsDetailsActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        BetsRecordsDetailsActivity.onStringChanged(this.activity, (String) obj);
    }
}

/*
 * Sends check changes from a RadioGroup to BettingRecordActivity.onRecordTypeChecked. The call
 * carries the activity held in f$0, the group itself and the id of the newly checked button, which
 * is -1 when the selection is cleared.
 */
package com.selreria.betting.feature.record;

import android.widget.RadioGroup;

public final class _$$Lambda$BettingRecordActivity$qHIhKtsPKJpx46LyPx6lj3n8_zc implements RadioGroup.OnCheckedChangeListener {
    public final BettingRecordActivity f$0;

    public _$$Lambda$BettingRecordActivity$qHIhKtsPKJpx46LyPx6lj3n8_zc(BettingRecordActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        BettingRecordActivity.onRecordTypeChecked(this.f$0, radioGroup, i);
    }
}

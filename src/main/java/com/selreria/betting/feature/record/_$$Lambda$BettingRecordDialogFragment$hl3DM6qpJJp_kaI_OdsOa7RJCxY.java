/*
 * Sends check changes of a RadioGroup to BettingRecordDialogFragment.onOptionChecked. The call
 * carries the fragment held in f$0, the group and the id of the button that became checked, so all
 * handling lives in that fragment method.
 */
package com.selreria.betting.feature.record;

import android.widget.RadioGroup;

public final class _$$Lambda$BettingRecordDialogFragment$hl3DM6qpJJp_kaI_OdsOa7RJCxY implements RadioGroup.OnCheckedChangeListener {
    public final BettingRecordDialogFragment f$0;

    public _$$Lambda$BettingRecordDialogFragment$hl3DM6qpJJp_kaI_OdsOa7RJCxY(BettingRecordDialogFragment fragment) {
        this.f$0 = fragment;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        BettingRecordDialogFragment.onOptionChecked(this.f$0, radioGroup, i);
    }
}

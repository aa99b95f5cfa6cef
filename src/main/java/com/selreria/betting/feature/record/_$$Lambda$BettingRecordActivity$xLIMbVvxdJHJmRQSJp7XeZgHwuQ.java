/*
 * Sends each check change of its RadioGroup to BettingRecordActivity.onDateGroup1Checked. The call
 * carries the activity in f$0, the group and the id of the newly checked button, so that handler
 * decides what the choice means.
 */
package com.selreria.betting.feature.record;

import android.widget.RadioGroup;

public final class _$$Lambda$BettingRecordActivity$xLIMbVvxdJHJmRQSJp7XeZgHwuQ implements RadioGroup.OnCheckedChangeListener {
    public final BettingRecordActivity f$0;

    public _$$Lambda$BettingRecordActivity$xLIMbVvxdJHJmRQSJp7XeZgHwuQ(BettingRecordActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        BettingRecordActivity.onDateGroup1Checked(this.f$0, radioGroup, i);
    }
}

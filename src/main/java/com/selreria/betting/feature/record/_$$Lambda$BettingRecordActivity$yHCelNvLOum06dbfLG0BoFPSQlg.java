/*
 * Sends each check change of its RadioGroup to BettingRecordActivity.onDateGroup2Checked. The call
 * carries the activity held in f$0, the group and the checked button's id, which is -1 when the
 * group is cleared.
 */
package com.selreria.betting.feature.record;

import android.widget.RadioGroup;

public final class _$$Lambda$BettingRecordActivity$yHCelNvLOum06dbfLG0BoFPSQlg implements RadioGroup.OnCheckedChangeListener {
    public final BettingRecordActivity f$0;

    public _$$Lambda$BettingRecordActivity$yHCelNvLOum06dbfLG0BoFPSQlg(BettingRecordActivity activity) {
        this.f$0 = activity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        BettingRecordActivity.onDateGroup2Checked(this.f$0, radioGroup, i);
        int i1 = 1 >> 4;
    }
}

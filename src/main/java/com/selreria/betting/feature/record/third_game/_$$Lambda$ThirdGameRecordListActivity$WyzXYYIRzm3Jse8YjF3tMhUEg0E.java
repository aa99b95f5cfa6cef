/*
 * Sends check changes of a RadioGroup to ThirdGameRecordListActivity.onGroup1Checked. The call
 * carries the activity held in f$0, the group and the id of the newly checked button, which is -1
 * when the selection is cleared.
 */
package com.selreria.betting.feature.record.third_game;

import android.widget.RadioGroup;

public final class _$$Lambda$ThirdGameRecordListActivity$WyzXYYIRzm3Jse8YjF3tMhUEg0E implements RadioGroup.OnCheckedChangeListener {
    public final ThirdGameRecordListActivity f$0;

    public _$$Lambda$ThirdGameRecordListActivity$WyzXYYIRzm3Jse8YjF3tMhUEg0E(ThirdGameRecordListActivity activity) {
        int i = 0 | 7;
        this.f$0 = activity;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        ThirdGameRecordListActivity.onGroup1Checked(this.f$0, radioGroup, i);
    }
}

/*
 * Accumulates one fragment's display time over several begin/end intervals and hands it to the
 * manager as a PageData record. startDisplay and endDisplay must be called in pairs, and each pair
 * adds end minus start to consumingTime. commit copies the sum into the record's timeCost,
 * dispatches the record and zeroes both counters.
 */
package com.alberio.apm.core.cub;

import android.app.Activity;
import android.text.TextUtils;

import com.alberio.apm.core.PageData;
import com.alberio.apm.core.util.ViewHelper;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
final class FragmentTracker {
    private static final String TAG = "FragmentPageData";
    final String activityName;
    final PageData pageData;
    final String subComponentName;
    private long consumingTime = 0;
    private long displayStart = 0;

    FragmentTracker(String subComponentName, String activityName, Activity activity, String pageFullName) {
        this.activityName = activityName;
        this.subComponentName = subComponentName;
        this.consumingTime = 0;
        this.displayStart = System.currentTimeMillis();
        // The record is built with a time cost of 0, and the real value is written only at commit.
        this.pageData = new PageData(subComponentName, activityName, pageFullName, this.displayStart, this.consumingTime);
        String activityKey = ViewHelper.getActivityKey(activity);
        // Only when the activity yields a non-empty key are both names suffixed with "#" and that
        // key; otherwise they stay plain.
        if (!TextUtils.isEmpty(activityKey)) {
            this.pageData.activity = this.activityName + "#" + activityKey;
            this.pageData.subComponent = this.subComponentName + "#" + activityKey;
        }
    }

    private void updateActivityInfo(Activity activity) {
        String activityKey = ViewHelper.getActivityKey(activity);
        if (!TextUtils.isEmpty(activityKey)) {
            this.pageData.activity = this.activityName + "#" + activityKey;
            this.pageData.subComponent = this.subComponentName + "#" + activityKey;
        }
    }

    final void startDisplay() {
        WsLog.logVerbose(TAG, "updateStartDisplayConsuming");
        this.displayStart = System.currentTimeMillis();
    }

    final void endDisplay() {
        long currentTimeMillis = System.currentTimeMillis() - this.displayStart;
        long total = this.consumingTime;
        this.consumingTime = currentTimeMillis + total;
        WsLog.logVerbose(TAG, "updateEndDisplayConsuming " + String.valueOf(currentTimeMillis));
    }

    final void commit() {
        this.pageData.timeCost = this.consumingTime;
        WsCubManager.getInstance().dispatchPage(this.pageData);
        // After this the clock reads 0, so the next interval must begin with startDisplay before
        // endDisplay is called.
        this.displayStart = 0;
        this.consumingTime = 0;
    }
}

package com.alberio.apm.core;

import com.alberio.apm.core.cub.WsCubManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONArray;

/**
 * One page shown (activity or fragment). toString gives the JSON array that reports carry:
 * [actionId, activity, preActivity, subComponent, time, perStayTime, timeCost]. actionId is the
 * last user action before the page opened.
 */
@ModuleAnnotation("")
public class PageData implements Cloneable {
    public String actionId;
    public String subComponent;
    public String activity;
    public String preActivity;
    public long time;
    public long perStayTime = 0;
    public long timeCost;

    public PageData(String subComponent, String activity, String preActivity, long time, long timeCost) {
        this.subComponent = subComponent;
        this.activity = activity;
        this.preActivity = preActivity;
        this.time = time;
        this.timeCost = timeCost;
        String lastActionId = WsCubManager.getInstance().lastActionId;
        this.actionId = lastActionId == null ? "" : lastActionId;
    }

    @Override
    public PageData clone() throws CloneNotSupportedException {
        return (PageData) super.clone();
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        array.put(actionId);
        array.put(activity);
        array.put(preActivity);
        array.put(subComponent);
        array.put(time);
        array.put(perStayTime);
        array.put(timeCost);
        return array.toString();
    }
}

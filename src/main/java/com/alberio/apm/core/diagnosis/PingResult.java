/*
 * Carries the ping statistics of one host and converts them to and from a JSON object keyed host,
 * loss, avg, min and max.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reachability of one host: loss in percent and round-trip times in milliseconds (-1 when no
 * attempt got through).
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class PingResult implements JsonSerializable {
    public String host = "";
    /**
     * Starting at 100 makes an untouched result count as failed in isSuccess; any value below 100
     * means at least one attempt answered.
     */
    public int lossRate = 100;
    public int avgRtt = -1;
    public int minRtt = -1;
    public int maxRtt = -1;

    public boolean isSuccess() {
        return lossRate < 100;
    }

    @Override
    public void fromJson(JSONObject object) {
        // Missing keys keep the current field values, so an empty object leaves the defaults.
        host = object.optString("host", host);
        lossRate = object.optInt("loss", lossRate);
        avgRtt = object.optInt("avg", avgRtt);
        minRtt = object.optInt("min", minRtt);
        maxRtt = object.optInt("max", maxRtt);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("host", host);
        json.put("loss", lossRate);
        json.put("avg", avgRtt);
        json.put("min", minRtt);
        json.put("max", maxRtt);
        return json;
    }
}

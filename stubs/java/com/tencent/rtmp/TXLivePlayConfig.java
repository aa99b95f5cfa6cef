// Stand-in for the Tencent LiteAV player SDK (not served by any registry): the play settings; the stand-in
// player sends the headers with its stream request.
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public class TXLivePlayConfig {
    boolean autoAdjustCacheTime;
    float minAutoAdjustCacheTime = 1f;
    float maxAutoAdjustCacheTime = 5f;
    final Map<String, String> headers = new HashMap<>();

    public void setAutoAdjustCacheTime(boolean auto) {
        autoAdjustCacheTime = auto;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers.clear();
        if (headers != null) this.headers.putAll(headers);
    }
}

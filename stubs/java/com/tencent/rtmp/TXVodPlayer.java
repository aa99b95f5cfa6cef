// Stand-in for the Tencent LiteAV player SDK (not served by any registry): the on-demand player (MP4).
// StreamPlayer does the work.
package com.tencent.rtmp;

import android.content.Context;

public class TXVodPlayer extends StreamPlayer {
    private float startTime;

    public TXVodPlayer(Context context) {
    }

    /** Seconds from the start where the next startPlay begins. */
    public void setStartTime(float seconds) {
        startTime = seconds;
    }

    public int startPlay(String url) {
        return start(url, true, (int) (startTime * 1000));
    }
}

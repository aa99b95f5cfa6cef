// Stand-in for the Tencent LiteAV player SDK (not served by any registry): the live player (RTMP, FLV, HLS).
// StreamPlayer does the work.
package com.tencent.rtmp;

import android.content.Context;

public class TXLivePlayer extends StreamPlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public int startPlay(String url, int type) {
        return start(url, type == PLAY_TYPE_VOD_HLS || type == PLAY_TYPE_VOD_MP4, 0);
    }
}

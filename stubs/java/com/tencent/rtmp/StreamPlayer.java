// Stand-in for the Tencent LiteAV player SDK (not served by any registry): what TXLivePlayer and
// TXVodPlayer share. Nothing is decoded or drawn. A start opens the stream address (an HTTP request with
// the configured headers, or a TCP connection for rtmp://) and reports on the main thread what the real
// player reports: connect, stream begin (rtmp), play begin, then for VOD the progress each second and the
// end; an address that cannot be reached reports PLAY_ERR_NET_DISCONNECT.
package com.tencent.rtmp;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

public abstract class StreamPlayer {
    private static final int PLAY_EVT_PLAY_END = 2006;
    /** Length the stand-in gives every VOD stream, as it reads no media. */
    static final int VOD_DURATION_MS = 30_000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView view;
    private int renderMode;
    TXLivePlayConfig config = new TXLivePlayConfig();
    private int generation;
    private boolean playing;
    private boolean vod;
    private int positionMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing || !vod) return;
            positionMs = Math.min(positionMs + 1000, VOD_DURATION_MS);
            Bundle b = new Bundle();
            b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, positionMs);
            b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, VOD_DURATION_MS);
            report(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
            if (positionMs >= VOD_DURATION_MS) {
                playing = false;
                report(PLAY_EVT_PLAY_END, new Bundle());
            } else {
                main.postDelayed(this, 1000);
            }
        }
    };

    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    int start(String url, boolean vod, int startMs) {
        stop();
        if (url == null || url.trim().isEmpty()) return -1;
        this.vod = vod;
        positionMs = startMs;
        final int gen = ++generation;
        final Map<String, String> headers = config.headers;
        new Thread(() -> {
            boolean reached = open(url, headers);
            main.post(() -> {
                if (gen != generation) return;
                if (!reached) {
                    report(TXLiveConstants.PLAY_ERR_NET_DISCONNECT, new Bundle());
                    return;
                }
                playing = true;
                report(TXLiveConstants.PLAY_EVT_CONNECT_SUCC, new Bundle());
                if (url.startsWith("rtmp")) report(TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN, new Bundle());
                report(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                if (vod) main.postDelayed(tick, 1000);
            });
        }, "stand-in-player").start();
        return 0;
    }

    private static boolean open(String url, Map<String, String> headers) {
        try {
            Uri uri = Uri.parse(url);
            if ("rtmp".equalsIgnoreCase(uri.getScheme())) {
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 5000);
                }
                return true;
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            for (Map.Entry<String, String> h : headers.entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
            int code = c.getResponseCode();
            if (code / 100 == 2) {
                try (InputStream in = c.getInputStream()) {
                    in.read();
                }
            }
            c.disconnect();
            return code / 100 == 2;
        } catch (Exception e) {
            return false;
        }
    }

    private void report(int event, Bundle param) {
        if (listener != null) listener.onPlayEvent(event, param);
    }

    public void pause() {
        playing = false;
        main.removeCallbacks(tick);
    }

    public void resume() {
        if (playing) return;
        playing = true;
        if (vod) main.postDelayed(tick, 1000);
    }

    int stop() {
        generation++;
        playing = false;
        main.removeCallbacks(tick);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (clearLastFrame && view != null) view.removeAllViews();
        return stop();
    }

    /** Seconds from the start, as the real players take it. */
    public void seek(int seconds) {
        positionMs = Math.max(0, Math.min(seconds * 1000, VOD_DURATION_MS));
    }

    public boolean isPlaying() {
        return playing;
    }
}

/*
 * Relays a media player's playback events to the per-session collector from WsSpm, and answers
 * that collector's pull requests for live metrics through four abstract getters that a subclass
 * implements for its player. The player constructor and start(Object) both create a session, fetch
 * its collector and register this proxy as the metrics callback. If the engine is not running,
 * createVideoSession returns -1 and obtainPlayerCollector returns null, so every relay method does
 * nothing. The no-arg constructor leaves the collector null until start is called.
 */
package com.alberio.apm.media.adapter;

import android.text.TextUtils;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.apm.media.api.WsSpm;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public abstract class BasePlayerCollectProxy
        implements IPlayerCollectInterface, IPlayerCollectInterface.IPlayerCollectCallback {

    /**
     * Null until a session is set up, and null again if the engine was not running; every relay
     * method checks it before forwarding.
     */
    private IPlayerCollectInterface playerCollector;

    /**
     * Holds -1 when WsSpm refused to create the session.
     */
    protected int sessionKey;
    /**
     * Written into stream metadata whose playerInfo is empty or "unknown"; subclasses can assign
     * their own label.
     */
    protected String defaultPlayerInfo = "unknown";
    protected String path;
    /**
     * Records the last URL passed to onVideoReqListener, but only while a collector exists.
     */
    private String originPath;
    protected int width = -1;
    protected int height = -1;
    protected int bit = -1;

    public BasePlayerCollectProxy() {}

    /**
     * @param player 播放器实例
     */
    public BasePlayerCollectProxy(Object player) {
        sessionKey = WsSpm.getDefault().createVideoSession(player);
        playerCollector = WsSpm.getDefault().obtainPlayerCollector(sessionKey);
        // Registers this proxy so the collector can pull metrics through the getters below.
        setPlayerCollectCallback(this);
    }

    public abstract long getBitsPerSecondFromPlayer();

    public abstract long getCacheFromPlayer();

    public abstract long getCurrentPositionFromPlayer();

    public abstract double getFramesPerSecondFromPlayer();

    /**
     * The callback getters delegate to the abstract player getters, so collector queries reach the
     * subclass.
     */
    @Override
    public long getBitsPerSecond() {
        return getBitsPerSecondFromPlayer();
    }

    @Override
    public long getCache() {
        return getCacheFromPlayer();
    }

    @Override
    public long getCurrentPosition() {
        return getCurrentPositionFromPlayer();
    }

    @Override
    public double getFramesPerSecond() {
        return getFramesPerSecondFromPlayer();
    }

    @Override
    public void onBufferEndListener() {
        if (playerCollector != null) {
            playerCollector.onBufferEndListener();
        }
    }

    @Override
    public void onBufferStartListener() {
        if (playerCollector != null) {
            playerCollector.onBufferStartListener();
        }
    }

    @Override
    public void onFrameRenderListener(int width, int height, int bitrate) {
        if (playerCollector != null) {
            playerCollector.onFrameRenderListener(width, height, bitrate);
        }
    }

    @Override
    public void onPacketArrListener() {
        if (playerCollector != null) {
            playerCollector.onPacketArrListener();
        }
    }

    @Override
    public void onSeekListener() {
        if (playerCollector != null) {
            playerCollector.onSeekListener();
        }
    }

    @Override
    public void onStateChangeListener(PlayerState state, ExceptionArg... args) {
        if (playerCollector != null) {
            playerCollector.onStateChangeListener(state, args);
        }
    }

    /**
     * Each call creates a new session and replaces both sessionKey and playerCollector with it.
     */
    public void start(Object player) {
        sessionKey = WsSpm.getDefault().createVideoSession(player);
        playerCollector = WsSpm.getDefault().obtainPlayerCollector(sessionKey);
        setPlayerCollectCallback(this);
    }

    @Override
    public void onStreamMetadataUpdate(StreamMetaData streamData) {
        if (playerCollector != null) {
            // This edits the caller's object in place. For example, a playerInfo of "" or
            // "UNKNOWN" becomes defaultPlayerInfo. A null streamData throws here when a collector
            // exists.
            if (TextUtils.isEmpty(streamData.playerInfo) || streamData.playerInfo
                    .equalsIgnoreCase("unknown")) {
                streamData.playerInfo = defaultPlayerInfo;
            }
            playerCollector.onStreamMetadataUpdate(streamData);
        }
    }

    @Override
    public void onVideoReqListener(String url) {
        if (playerCollector != null) {
            playerCollector.onVideoReqListener(url);
            originPath = url;
        }
    }

    @Override
    public void setExtConfCallback(ExtConfCallback callback) {
        if (playerCollector != null) {
            playerCollector.setExtConfCallback(callback);
        }
    }

    @Override
    public void setPlayerCollectCallback(IPlayerCollectCallback callback) {
        if (playerCollector != null) {
            // A non-null argument is ignored and this proxy is registered in its place; null
            // unregisters the callback.
            if (callback == null) {
                playerCollector.setPlayerCollectCallback(null);
            } else {
                playerCollector.setPlayerCollectCallback(this);
            }
        }
    }

    /**
     * Lets subclasses push metadata through the same playerInfo defaulting step.
     */
    protected void updateStreamData(StreamMetaData streamData) {
        onStreamMetadataUpdate(streamData);
    }

}

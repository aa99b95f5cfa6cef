/*
 * Forwards each player callback to a MediaCollector, giving player code the
 * IPlayerCollectInterface view of one session.
 */
package com.alberio.apm.media.collect;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class PlayerCollectDelegate implements IPlayerCollectInterface {

    /**
     * The field is final, so calls keep reaching the collector for as long as a caller holds this
     * delegate, even after MonitorSession.closeSession drops its own reference. Each method skips
     * the call when the target is null instead of throwing.
     */
    private final MediaCollector target;

    public PlayerCollectDelegate(MediaCollector mMediaCollect) {
        this.target = mMediaCollect;
    }

    @Override
    public final void onVideoReqListener(String reqUrl) {
        if (this.target != null) {
            this.target.onVideoReqListener(reqUrl);
        }
    }

    @Override
    public final void onPacketArrListener() {
        if (this.target != null) {
            this.target.onPacketArrListener();
        }
    }

    /**
     * Width, height and bitrate are passed on unchanged, with no checking here.
     */
    @Override
    public final void onFrameRenderListener(int width, int height, int bitrate) {
        if (this.target != null) {
            this.target.onFrameRenderListener(width, height, bitrate);
        }
    }

    @Override
    public final void onBufferStartListener() {
        if (this.target != null) {
            this.target.onBufferStartListener();
        }
    }

    @Override
    public final void onBufferEndListener() {
        if (this.target != null) {
            this.target.onBufferEndListener();
        }
    }

    @Override
    public final void onSeekListener() {
        if (this.target != null) {
            this.target.onSeekListener();
        }
    }

    /**
     * The varargs arrive as an array and are passed on as that same array.
     */
    @Override
    public final void onStateChangeListener(PlayerState playState, ExceptionArg... exceptionArgs) {
        if (this.target != null) {
            this.target.onStateChangeListener(playState, exceptionArgs);
        }
    }

    @Override
    public final void onStreamMetadataUpdate(StreamMetaData streamMetaData) {
        if (this.target != null) {
            this.target.onStreamMetadataUpdate(streamMetaData);
        }
    }

    /**
     * Callback setters are forwarded too, so the collector holds the callbacks and this delegate
     * does not.
     */
    @Override
    public final void setPlayerCollectCallback(IPlayerCollectCallback iPlayerCollectCallback) {
        if (this.target != null) {
            this.target.setPlayerCollectCallback(iPlayerCollectCallback);
        }
    }

    @Override
    public final void setExtConfCallback(ExtConfCallback extConfCallback) {
        if (this.target != null) {
            this.target.setExtConfCallback(extConfCallback);
        }
    }
}

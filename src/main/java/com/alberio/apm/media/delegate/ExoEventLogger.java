/*
 * Extends ExoPlayer's EventLogger, keeping its logging through the super calls, and turns
 * analytics callbacks into MediaPlayer-style notifications on an ExoPlayerProxy. The constructor
 * makes the proxy listen to its own notifications, so each notify call here ends up in the proxy's
 * handlers. The boolean flags keep the notifications in order: prepared fires once on the first
 * READY, buffering start and end fire only after that, render start fires once, and seek complete
 * waits for the first rendered frame after a seek.
 */
package com.alberio.apm.media.delegate;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public class ExoEventLogger extends EventLogger {

    private final ExoPlayerProxy proxy;

    private int stateCode = ExoPlayer.STATE_IDLE;
    private boolean started = false;
    /**
     * Starts true and is cleared on the first READY. Until then, BUFFERING produces no buffering
     * start.
     */
    private boolean preparing = true;
    private boolean buffering = false;
    private boolean renderStarted = false;
    private boolean seekPending = false;

    public ExoEventLogger(ExoPlayerProxy player, MappingTrackSelector trackSelector) {
        super(trackSelector);
        proxy = player;
        // Registration happens in the constructor, so notifications sent by this logger reach the
        // proxy's handlers from the first event.
        attach();
    }

    private void attach() {
        proxy.registerListener();
    }

    @Override
    public void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo,
                              MediaLoadData mediaLoadData) {
        super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
        if (loadEventInfo.dataSpec != null && loadEventInfo.dataSpec.uri != null) {
            // Each load overwrites the recorded source with its uri, so the proxy holds the most
            // recent URI loaded.
            proxy.setDataSource(loadEventInfo.dataSpec.uri.toString());
        }
    }

    @Override
    public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException e) {
        super.onPlayerError(eventTime, e);
        // Every player error is reported as unknown in both code positions; the exception's
        // details are only logged by super.
        proxy.notifyOnError(IExoMediaPlayer.MEDIA_ERROR_UNKNOWN, IExoMediaPlayer.MEDIA_ERROR_UNKNOWN);
    }

    @Override
    public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
        // to recover from buffering state
        if (buffering && !preparing && (playbackState == ExoPlayer.STATE_READY || playbackState == ExoPlayer.STATE_ENDED)) {
            proxy.notifyOnInfo(IExoMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
            buffering = false;
        }
        // preparing is cleared before the switch, so the same first READY can also trigger render
        // start below.
        if (preparing && playbackState == ExoPlayer.STATE_READY) {
            proxy.notifyOnPrepared();
            preparing = false;
        }
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                if (!preparing) {
                    proxy.notifyOnInfo(IExoMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                    buffering = true;
                }
                break;
            case ExoPlayer.STATE_READY:
                if (playWhenReady && !renderStarted) {
                    proxy.notifyOnInfo(IExoMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    renderStarted = true;
                }
                break;
            case ExoPlayer.STATE_ENDED:
                // Sent on every report of ENDED, with no guard flag.
                proxy.notifyOnCompletion();
                break;
            case ExoPlayer.STATE_IDLE:
                break;
            default:
                break;
        }

    }

    @Override
    public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, int reason) {
        super.onPositionDiscontinuity(eventTime, reason);
    }

    @Override
    public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
        super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
        // While preparing, the flag stays set, so a seek made then is reported on the first frame
        // rendered after preparation.
        if (seekPending && !preparing) {
            proxy.notifyOnSeekComplete();
            seekPending = false;
        }
    }

    @Override
    public void onSeekProcessed(AnalyticsListener.EventTime eventTime) {
        super.onSeekProcessed(eventTime);
    }

    @Override
    public void onSeekStarted(AnalyticsListener.EventTime eventTime) {
        // Set before super so the pending seek is recorded whatever the base logger does.
        seekPending = true;
        super.onSeekStarted(eventTime);
    }

    @Override
    public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        proxy.notifyOnVideoSizeChanged(width, height);
        // Only a positive rotation is sent, with the degrees as extra; for example 90 gives
        // ROTATION_CHANGED with extra 90.
        if (unappliedRotationDegrees > 0) {
            proxy.notifyOnInfo(IExoMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED, unappliedRotationDegrees);
        }
    }
}

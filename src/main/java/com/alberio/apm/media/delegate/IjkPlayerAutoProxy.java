/*
 * Wraps an ijkplayer instance so that it can report playback to the collector base class. attach
 * stores a caller's listener and installs this proxy as the player's callback. Each callback then
 * reports an event to the base class and forwards to the stored listener. The control methods
 * (setDataSource, prepareAsync, start, pause, stop, release) call the player and also report
 * request and state events. Width, height and bitrate are captured in onPrepared and reused when
 * the first frame renders.
 */
package com.alberio.apm.media.delegate;

import android.content.Context;
import android.net.Uri;

import com.alberio.apm.media.adapter.BasePlayerCollectProxy;
import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Wraps an ijkplayer instance, forwarding its callbacks to the attached listeners
 * while reporting player state to the collector.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class IjkPlayerAutoProxy extends BasePlayerCollectProxy implements
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener {
    private IMediaPlayer.OnPreparedListener preparedListener;
    private IMediaPlayer.OnCompletionListener completionListener;
    private IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnErrorListener errorListener;
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;
    /**
     * Every control method and every FromPlayer getter goes through this player.
     */
    private final IMediaPlayer mediaPlayer;

    public IjkPlayerAutoProxy(IMediaPlayer mediaPlayer) {
        super(mediaPlayer);
        this.mediaPlayer = new WeakReference<>(mediaPlayer).get();
        this.defaultPlayerInfo = "IjkPlayer/0.8.8";
    }

    /**
     * Only the first matching branch runs, so an object that implements several listener
     * interfaces is registered for just one callback: prepared, completion, buffering, info, seek,
     * error, then size, in that order. A later call for the same kind replaces the stored
     * listener. An object matching no interface is ignored.
     */
    public void attach(IMediaPlayer player, Object object) {
        if (object instanceof IMediaPlayer.OnPreparedListener) {
            preparedListener = (IMediaPlayer.OnPreparedListener) object;
            player.setOnPreparedListener(this);
        } else if (object instanceof IMediaPlayer.OnCompletionListener) {
            completionListener = (IMediaPlayer.OnCompletionListener) object;
            player.setOnCompletionListener(this);
        } else if (object instanceof IMediaPlayer.OnBufferingUpdateListener) {
            bufferingUpdateListener = (IMediaPlayer.OnBufferingUpdateListener) object;
            player.setOnBufferingUpdateListener(this);
        } else if (object instanceof IMediaPlayer.OnInfoListener) {
            infoListener = (IMediaPlayer.OnInfoListener) object;
            player.setOnInfoListener(this);
        } else if (object instanceof IMediaPlayer.OnSeekCompleteListener) {
            seekCompleteListener = (IMediaPlayer.OnSeekCompleteListener) object;
            player.setOnSeekCompleteListener(this);
        } else if (object instanceof IMediaPlayer.OnErrorListener) {
            errorListener = (IMediaPlayer.OnErrorListener) object;
            player.setOnErrorListener(this);
        } else if (object instanceof IMediaPlayer.OnVideoSizeChangedListener) {
            videoSizeChangedListener = (IMediaPlayer.OnVideoSizeChangedListener) object;
            player.setOnVideoSizeChangedListener(this);
        }
    }

    @Override
    public long getBitsPerSecondFromPlayer() {
        final long speed;
        if (mediaPlayer instanceof IjkMediaPlayer) {
            // Integer arithmetic truncates: a TCP speed of 250000 gives 250000 * 8 / 1000 = 2000
            // kbps.
            speed = ((IjkMediaPlayer) mediaPlayer).getTcpSpeed() * 8 / 1000; //kbps
        } else {
            speed = 0;
        }
        return speed;
    }

    @Override
    public long getCacheFromPlayer() {
        final long cache;
        // The sum of the audio and video cache byte counts, or 0 when the player is not an
        // IjkMediaPlayer.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            cache = ((IjkMediaPlayer) mediaPlayer).getAudioCachedBytes() + ((IjkMediaPlayer) mediaPlayer).getVideoCachedBytes();
        } else {
            cache = 0;
        }
        return cache;
    }

    @Override
    public long getCurrentPositionFromPlayer() {
        final long position;
        // The type check gates this call even though getCurrentPosition is on IMediaPlayer, so any
        // other player reports position 0.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            position = mediaPlayer.getCurrentPosition();
        } else {
            position = 0;
        }
        return position;
    }

    @Override
    public double getFramesPerSecondFromPlayer() {
        final double frames;
        if (mediaPlayer instanceof IjkMediaPlayer) {
            frames = ((IjkMediaPlayer) mediaPlayer).getVideoOutputFramesPerSecond();
        } else {
            frames = 0;
        }
        return frames;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        bufferingUpdateListener.onBufferingUpdate(iMediaPlayer, percent);
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        this.completionListener.onCompletion(iMediaPlayer);
        onStateChangeListener(IPlayerCollectInterface.PlayerState.END);
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        // The error is reported as a content error before the listener runs, with the what code as
        // its text. The listener's return value is passed back to the player unchanged.
        onStateChangeListener(IPlayerCollectInterface.PlayerState.ERR,
                new IPlayerCollectInterface.ExceptionArg(IPlayerCollectInterface.ErrType.CONTENT_ERR, String.valueOf(what)));
        return errorListener.onError(iMediaPlayer, what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        // Only buffering start, buffering end and first-frame rendering are reported. Every info
        // event is still forwarded.
        switch (what) {
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_START:
                onBufferStartListener();
                break;
            case IjkMediaPlayer.MEDIA_INFO_BUFFERING_END:
                onBufferEndListener();
                break;
            case IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                // Uses the width, height and bitrate stored by onPrepared.
                onFrameRenderListener(this.width, this.height, this.bit);
                break;
            default:
        }
        return infoListener.onInfo(iMediaPlayer, what, extra);
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Packet arrival and READY are reported before the metadata is read and before the
        // caller's listener runs.
        onPacketArrListener();
        onStateChangeListener(IPlayerCollectInterface.PlayerState.READY);
        if (iMediaPlayer != null) {
            final IPlayerCollectInterface.StreamMetaData streamMetaData = new IPlayerCollectInterface.StreamMetaData();
            this.width = iMediaPlayer.getVideoWidth();
            this.height = iMediaPlayer.getVideoHeight();
            if (iMediaPlayer instanceof IjkMediaPlayer) {
                // Bitrate is divided down to thousands, so 1500000 becomes 1500.
                this.bit = (int) (((IjkMediaPlayer) iMediaPlayer).getBitRate() / 1000);
                streamMetaData.duration = iMediaPlayer.getDuration();
                // A positive duration marks the stream as VOD. A duration of zero or less marks it
                // as LIVE. The duration is read from the wrapped player, not from the callback
                // argument.
                streamMetaData.streamType = this.mediaPlayer.getDuration() > 0 ? IPlayerCollectInterface.StreamType.VOD : IPlayerCollectInterface.StreamType.LIVE;
            }
            // A player that is not an IjkMediaPlayer still passes a metadata object, but with no
            // duration or stream type set.
            super.updateStreamData(streamMetaData);
        }
        preparedListener.onPrepared(iMediaPlayer);
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        // The caller's listener runs before the seek is reported.
        seekCompleteListener.onSeekComplete(iMediaPlayer);
        super.onSeekListener();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        videoSizeChangedListener.onVideoSizeChanged(iMediaPlayer, width, height, sarNum, sarDen);
    }

    public void pause() {
        // Start and pause act on the player first and report the state afterwards.
        mediaPlayer.pause();
        super.onStateChangeListener(IPlayerCollectInterface.PlayerState.PAUSE);
    }

    public void prepareAsync() {
        // Reports the path recorded by setDataSource, so setDataSource must be called first for
        // the path to be set.
        super.onVideoReqListener(super.path);
        mediaPlayer.prepareAsync();
    }

    public void release() {
        // Stop and release report TERMINATE before acting on the player.
        super.onStateChangeListener(IPlayerCollectInterface.PlayerState.TERMINATE);
        mediaPlayer.release();
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // A null uri leaves any earlier path in place and is still passed to the player.
        if (uri != null) {
            super.path = uri.toString();
        }
        mediaPlayer.setDataSource(context, uri, map);
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        super.path = path;
        mediaPlayer.setDataSource(path);
    }

    public void start() {
        mediaPlayer.start();
        super.onStateChangeListener(IPlayerCollectInterface.PlayerState.PLAY);
    }

    public void stop() {
        super.onStateChangeListener(IPlayerCollectInterface.PlayerState.TERMINATE);
        mediaPlayer.stop();
    }
}

/*
 * Gives an ExoPlayer the MediaPlayer-style IExoMediaPlayer shape so playback can be reported to
 * the collector inherited from BasePlayerCollectProxy. It does not drive the player: start, pause,
 * stop, prepare and release only report states or the request path. ExoEventLogger calls the
 * notifyOn methods. After registerListener the proxy is also its own listener, so each
 * notification arrives in the on handlers below, which report to the collector. release clears
 * every listener, so later notifications do nothing.
 */
package com.alberio.apm.media.delegate;

import com.google.android.exoplayer2.ExoPlayer;
import com.alberio.apm.media.adapter.BasePlayerCollectProxy;
import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ExoPlayerProxy extends BasePlayerCollectProxy implements IExoMediaPlayer,
        IExoMediaPlayer.OnPreparedListener,
        IExoMediaPlayer.OnCompletionListener,
        IExoMediaPlayer.OnBufferingUpdateListener,
        IExoMediaPlayer.OnSeekCompleteListener,
        IExoMediaPlayer.OnVideoSizeChangedListener,
        IExoMediaPlayer.OnErrorListener,
        IExoMediaPlayer.OnInfoListener {

    private final ExoPlayer player;

    public ExoPlayerProxy(ExoPlayer player) {
        super(player);
        this.player = player;
        this.defaultPlayerInfo = "ExoPlayer/2.8.0";
    }

    /**
     * The player counts as playing when it is buffering or ready and playWhenReady is set; a null
     * player counts as not playing.
     */
    private boolean isPlayingInternal() {
        if (player == null) {
            return false;
        }
        int playbackState = player.getPlaybackState();
        return (playbackState == ExoPlayer.STATE_BUFFERING || playbackState == ExoPlayer.STATE_READY)
                && player.getPlayWhenReady();
    }

    /**
     * Each setter keeps one listener and replaces the previous one; passing null turns that
     * notification off.
     */
    public final void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    private OnErrorListener errorListener;

    public final void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    private OnVideoSizeChangedListener videoSizeChangedListener;

    public final void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeChangedListener = listener;
    }

    private OnSeekCompleteListener seekCompleteListener;

    public final void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    private OnBufferingUpdateListener bufferingUpdateListener;

    public final void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    private OnPreparedListener preparedListener;

    public final void setOnPreparedListener(OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    private OnCompletionListener completionListener;

    public final void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    private OnInfoListener infoListener;

    /**
     * Returns false when no listener is set, otherwise the listener's answer. The proxy's own
     * onInfo and onError always answer false.
     */
    protected final boolean notifyOnInfo(int what, int extra) {
        return infoListener != null && infoListener.onInfo(this, what, extra);
    }

    protected final boolean notifyOnError(int framework_err, int impl_err) {
        return errorListener != null && errorListener.onError(this, framework_err, impl_err);
    }

    protected final void notifyOnVideoSizeChanged(int width, int height) {
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, width, height);
        }
    }

    protected final void notifyOnSeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }

    protected final void notifyOnCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    protected final void notifyOnBufferingUpdate(int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(this, percent);
        }
    }

    /**
     * Metadata is recorded only while a prepared listener is registered, so after release or
     * resetListeners nothing is recorded. A positive duration gives VOD. An unknown duration,
     * which ExoPlayer reports as a negative value, gives LIVE.
     */
    protected final void notifyOnPrepared() {
        if (preparedListener != null) {
            IPlayerCollectInterface.StreamMetaData metaData = new IPlayerCollectInterface.StreamMetaData();
            metaData.streamType = player.getDuration() > 0 ? IPlayerCollectInterface.StreamType.VOD : IPlayerCollectInterface.StreamType.LIVE;
            metaData.duration = player.getDuration();
            updateStreamData(metaData);
            preparedListener.onPrepared(this);
        }
    }

    public final long getBitsPerSecondFromPlayer() {
        return 0;
    }

    public final long getCacheFromPlayer() {
        return 0;
    }

    public final long getCurrentPositionFromPlayer() {
        return player.getCurrentPosition();
    }

    /**
     * Bitrate, cache and frame rate are always reported as zero; only the position comes from
     * ExoPlayer.
     */
    public final double getFramesPerSecondFromPlayer() {
        return 0d;
    }

    @Override
    public final void onBufferingUpdate(IExoMediaPlayer mp, int percent) {
    }

    @Override
    public final void onCompletion(IExoMediaPlayer mp) {
        onStateChangeListener(IPlayerCollectInterface.PlayerState.END);
    }

    @Override
    public final boolean onError(IExoMediaPlayer mp, int what, int extra) {
        // ERR carries the code as text; ExoEventLogger always passes MEDIA_ERROR_UNKNOWN, so this
        // reports "1".
        onStateChangeListener(IPlayerCollectInterface.PlayerState.ERR, new IPlayerCollectInterface.ExceptionArg(IPlayerCollectInterface.ErrType.CONTENT_ERR, String.valueOf(what)));
        return false;
    }

    @Override
    public final boolean onInfo(IExoMediaPlayer mp, int what, int extra) {
        // Unlike the MediaPlayer proxy, buffering start reports no BUFFER state here, only the
        // buffer start.
        switch (what) {
            case MEDIA_INFO_BUFFERING_START:
                onBufferStartListener();
                break;
            case MEDIA_INFO_BUFFERING_END:
                onBufferEndListener();
                break;
            case MEDIA_INFO_VIDEO_RENDERING_START:
                onFrameRenderListener(width, height, bit);
                break;
        }
        return false;
    }

    @Override
    public final void onPrepared(IExoMediaPlayer mp) {
        // Only packet arrival is reported. No READY state is sent, and the stream metadata was
        // already recorded in notifyOnPrepared before this runs.
        onPacketArrListener();
    }

    @Override
    public final void onSeekComplete(IExoMediaPlayer mp) {
        onSeekListener();
    }

    @Override
    public final void onVideoSizeChanged(IExoMediaPlayer mp, int width, int height) {
        // Cached for the first-frame report in onInfo.
        this.width = width;
        this.height = height;
    }

    /**
     * The IllegalStateException clause comes from the interface; these methods only report a state
     * to the collector.
     */
    public final void pause() throws IllegalStateException {
        onStateChangeListener(IPlayerCollectInterface.PlayerState.PAUSE);
    }

    public final void prepare() {
        // Reports the path last recorded by setDataSource, which ExoEventLogger updates on each
        // load.
        onVideoReqListener(this.path);
    }

    /**
     * Called from the ExoEventLogger constructor, and replaces any listeners set earlier.
     */
    public final void registerListener() {
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnBufferingUpdateListener(this);
        setOnInfoListener(this);
        setOnVideoSizeChangedListener(this);
        setOnErrorListener(this);
        setOnSeekCompleteListener(this);
    }

    public final void release() {
        // Listeners are cleared before TERMINATE is reported, so any notification from the logger
        // after release goes nowhere.
        resetListeners();
        onStateChangeListener(IPlayerCollectInterface.PlayerState.TERMINATE);
    }

    public final void resetListeners() {
        preparedListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        seekCompleteListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
    }

    public final void setDataSource(String path) {
        this.path = path;
    }

    public final void start() throws IllegalStateException {
        onStateChangeListener(IPlayerCollectInterface.PlayerState.PLAY);
    }

    public final void stop() throws IllegalStateException {
        onStateChangeListener(IPlayerCollectInterface.PlayerState.TERMINATE);
    }

}

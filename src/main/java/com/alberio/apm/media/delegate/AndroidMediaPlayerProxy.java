/*
 * Wraps an Android MediaPlayer so that playback events are reported to the collector inherited
 * from BasePlayerCollectProxy while the caller still receives every callback it asked for.
 * attach() puts this proxy between the player and the caller's listener object: the player calls
 * the proxy, which forwards to the caller and reports states, buffering, first frame, seeks and
 * stream metadata. The control methods report a state and then drive the wrapped player.
 * setDataSource records the path that prepareAsync later reports as the video request, so it must
 * be called first. The width and height cached from prepare and size-change events are what the
 * first-frame report sends.
 */
package com.alberio.apm.media.delegate;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import com.alberio.apm.media.adapter.BasePlayerCollectProxy;
import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class AndroidMediaPlayerProxy extends BasePlayerCollectProxy implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Combined with the OS release in the constructor, so on an Android 14 device
     * defaultPlayerInfo becomes "AndroidMediaPlayer/14".
     */
    private static final String playerName = "AndroidMediaPlayer";
    private final MediaPlayer player;
    private static final String channelTag = "TEST_MEDIA_CHANNEL";

    public AndroidMediaPlayerProxy(MediaPlayer player) {
        super(player);
        WeakReference<MediaPlayer> mediaPlayer = new WeakReference<>(player);
        this.player = mediaPlayer.get();
        // defaultPlayerInfo is an inherited field.
        this.defaultPlayerInfo = playerName + "/" + Build.VERSION.RELEASE;
    }

    /**
     * Each of these seven fields holds the caller's own listener, captured by attach; the matching
     * callback in this class forwards to it.
     */
    private MediaPlayer.OnPreparedListener preparedListener;

    private MediaPlayer.OnCompletionListener completionListener;

    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    private MediaPlayer.OnInfoListener infoListener;

    private MediaPlayer.OnErrorListener errorListener;

    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    private MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener;

    /**
     * For each listener interface that opponentPlayer implements, stores it as the target and
     * registers this proxy on the given player in its place, replacing any listener set there
     * before. Interfaces opponentPlayer lacks are left alone, so their callbacks never reach this
     * proxy and the matching field is never read. The player passed here is the one whose
     * callbacks are wrapped, whatever player the constructor received.
     */
    public final void attach(MediaPlayer player, Object opponentPlayer) {
        if (opponentPlayer instanceof MediaPlayer.OnPreparedListener) {
            this.preparedListener = (MediaPlayer.OnPreparedListener) opponentPlayer;
            player.setOnPreparedListener(this);
        }
        if (opponentPlayer instanceof MediaPlayer.OnCompletionListener) {
            this.completionListener = (MediaPlayer.OnCompletionListener) opponentPlayer;
            player.setOnCompletionListener(this);
        }
        if (opponentPlayer instanceof MediaPlayer.OnBufferingUpdateListener) {
            this.bufferingUpdateListener = (MediaPlayer.OnBufferingUpdateListener) opponentPlayer;
            player.setOnBufferingUpdateListener(this);
        }
        if (opponentPlayer instanceof MediaPlayer.OnInfoListener) {
            this.infoListener = (MediaPlayer.OnInfoListener) opponentPlayer;
            player.setOnInfoListener(this);
        }
        if (opponentPlayer instanceof MediaPlayer.OnSeekCompleteListener) {
            this.seekCompleteListener = (MediaPlayer.OnSeekCompleteListener) opponentPlayer;
            player.setOnSeekCompleteListener(this);
        }
        if (opponentPlayer instanceof MediaPlayer.OnErrorListener) {
            this.errorListener = (MediaPlayer.OnErrorListener) opponentPlayer;
            player.setOnErrorListener(this);
        }
        if (opponentPlayer instanceof MediaPlayer.OnVideoSizeChangedListener) {
            this.videoSizeChangedListener = (MediaPlayer.OnVideoSizeChangedListener) opponentPlayer;
            player.setOnVideoSizeChangedListener(this);
        }
    }

    /**
     * Always zero; this proxy reads no bitrate, cache size or frame rate from MediaPlayer.
     */
    public final long getBitsPerSecondFromPlayer() {
        return 0;
    }

    public final long getCacheFromPlayer() {
        return 0;
    }

    public final long getCurrentPositionFromPlayer() {
        // Returns 0 when the proxy was built around a null player.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public final double getFramesPerSecondFromPlayer() {
        return 0d;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferingUpdateListener.onBufferingUpdate(mp, percent);
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // The caller is notified first and END is reported afterwards.
        completionListener.onCompletion(mp);
        onStateChangeListener(IPlayerCollectInterface.PlayerState.END);
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        // ERR is reported with the error code as text, for example what = 100 gives "100"; extra
        // is not reported.
        onStateChangeListener(IPlayerCollectInterface.PlayerState.ERR, new IPlayerCollectInterface.ExceptionArg(IPlayerCollectInterface.ErrType.CONTENT_ERR, String.valueOf(what)));
        // The caller's return value goes back to MediaPlayer, so the caller still decides whether
        // the error counts as handled, which controls whether MediaPlayer then calls OnCompletion.
        return errorListener.onError(mp, what, extra);
    }

    @Override
    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start reports both the BUFFER state and a buffer start. Buffering end reports
        // only the buffer end, with no state change. Rendering start reports the first frame with
        // the cached width and height and the inherited bit field. Every code, handled or not, is
        // then passed to the caller, whose result is returned.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                onStateChangeListener(IPlayerCollectInterface.PlayerState.BUFFER);
                onBufferStartListener();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                onBufferEndListener();
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                onFrameRenderListener(width, height, bit);
                break;
        }
        return infoListener.onInfo(mp, what, extra);
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        onPacketArrListener();
        onStateChangeListener(IPlayerCollectInterface.PlayerState.READY);
        // Sizes are cached here so the first-frame report in onInfo has them even if no
        // size-change event has arrived yet.
        if (mp != null) {
            width = mp.getVideoWidth();
            height = mp.getVideoHeight();

            IPlayerCollectInterface.StreamMetaData metaData = new IPlayerCollectInterface.StreamMetaData();
            metaData.duration = mp.getDuration();
            // A positive duration marks on-demand content, for example 120000 ms gives VOD. Zero
            // or the -1 that MediaPlayer returns when it knows no duration gives LIVE.
            metaData.streamType = mp.getDuration() > 0 ? IPlayerCollectInterface.StreamType.VOD : IPlayerCollectInterface.StreamType.LIVE;
            updateStreamData(metaData);
        }
        // The caller is told last, so the metadata is recorded before the caller reacts to
        // preparation, for instance by starting playback.
        preparedListener.onPrepared(mp);
    }

    @Override
    public final void onSeekComplete(MediaPlayer mp) {
        seekCompleteListener.onSeekComplete(mp);
        onSeekListener();
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // These cached sizes replace the ones read in onPrepared and feed later first-frame
        // reports.
        this.width = width;
        this.height = height;
        this.videoSizeChangedListener.onVideoSizeChanged(mp, width, height);
    }

    public final void pause() {
        // PAUSE is reported before delegating, so it is recorded even if pause() throws. start()
        // orders the steps the other way, so PLAY is reported only after a successful start.
        onStateChangeListener(IPlayerCollectInterface.PlayerState.PAUSE);
        player.pause();
    }

    public final void prepareAsync() {
        // Reports the path recorded by setDataSource, or null if none was set.
        onVideoReqListener(this.path);

        player.prepareAsync();
    }

    public final void release() {
        // release and stop both report TERMINATE before the player acts.
        onStateChangeListener(IPlayerCollectInterface.PlayerState.TERMINATE);
        player.release();
    }

    public final void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException,
            IllegalArgumentException,
            SecurityException,
            IllegalStateException {
        // A null uri keeps the previously recorded path, and the call still goes to the player.
        if (uri != null) {
            this.path = uri.toString();
        }
        player.setDataSource(context, uri, headers);
    }

    public final void setDataSource(String path) throws IOException,
            IllegalArgumentException,
            SecurityException,
            IllegalStateException {
        this.path = path;
        player.setDataSource(path);
    }

    public final void start() {
        player.start();
        onStateChangeListener(IPlayerCollectInterface.PlayerState.PLAY);
    }

    public final void stop() {
        onStateChangeListener(IPlayerCollectInterface.PlayerState.TERMINATE);
        player.stop();
    }

}

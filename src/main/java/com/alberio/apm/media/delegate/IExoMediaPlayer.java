/*
 * A MediaPlayer-style contract for players that are not android.media.MediaPlayer, made of info
 * and error codes, control methods and seven single-method callback interfaces. ExoPlayerProxy
 * implements the contract and also every listener, so it can send and receive the same events.
 */
package com.alberio.apm.media.delegate;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public interface IExoMediaPlayer {

    /**
     * Extra info codes above 10000. ExoEventLogger raises ROTATION_CHANGED, with the rotation in
     * degrees as extra.
     */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;
    int MEDIA_INFO_AUDIO_DECODED_START = 10003;
    int MEDIA_INFO_VIDEO_DECODED_START = 10004;
    int MEDIA_INFO_OPEN_INPUT = 10005;
    int MEDIA_INFO_FIND_STREAM_INFO = 10006;
    int MEDIA_INFO_COMPONENT_OPEN = 10007;
    int MEDIA_INFO_VIDEO_SEEK_RENDERING_START = 10008;
    int MEDIA_INFO_AUDIO_SEEK_RENDERING_START = 10009;
    int MEDIA_INFO_MEDIA_ACCURATE_SEEK_COMPLETE = 10100;

    /**
     * These use the same numbers as android.media.MediaPlayer's info codes, for example 701 and
     * 702 for buffering. This lets the two proxies react to the same values.
     */
    int MEDIA_INFO_UNKNOWN = 1;
    int MEDIA_INFO_STARTED_AS_NEXT = 2;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;

    /**
     * Error codes numbered as in android.media.MediaPlayer; ExoEventLogger sends
     * MEDIA_ERROR_UNKNOWN, which is 1, for both values.
     */
    int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    int MEDIA_ERROR_SERVER_DIED = 100;
    int MEDIA_ERROR_TIMED_OUT = -110;
    int MEDIA_ERROR_IO = -1004;
    int MEDIA_ERROR_MALFORMED = -1007;
    int MEDIA_ERROR_UNSUPPORTED = -1010;
    int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * In ExoPlayerProxy the control methods report states to the collector without driving the
     * player.
     */
    void pause() throws IllegalStateException;

    void prepare();

    void release();

    void setDataSource(String path);

    /**
     * Each setter keeps a single listener, so a later call replaces the earlier one.
     */
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener errorListener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    /**
     * Each callback receives the IExoMediaPlayer that raised the event, which in ExoPlayerProxy is
     * the proxy itself.
     */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IExoMediaPlayer mp, int percent);
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    interface OnCompletionListener {
        void onCompletion(IExoMediaPlayer mp);
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    interface OnErrorListener {
        /**
         * The boolean is returned by ExoPlayerProxy.notifyOnError, and false is returned when no
         * listener is set.
         */
        boolean onError(IExoMediaPlayer mp, int what, int extra);
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    interface OnInfoListener {
        boolean onInfo(IExoMediaPlayer mp, int what, int extra);
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    interface OnPreparedListener {
        void onPrepared(IExoMediaPlayer mp);
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    interface OnSeekCompleteListener {
        void onSeekComplete(IExoMediaPlayer mp);
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IExoMediaPlayer mp, int width, int height);
    }

}

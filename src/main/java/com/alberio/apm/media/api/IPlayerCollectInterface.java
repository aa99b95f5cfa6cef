/*
 * Defines the contract between player adapters and the collector. Event methods report video
 * requests, packet arrival, frame rendering, buffering, state changes, seeks and metadata.
 * IPlayerCollectCallback lets the collector pull cache, position, bitrate and frame rate back from
 * the player side. ExtConfCallback supplies extra parameters for a given session id and event
 * type. The nested enums and data classes carry the codes and payloads used by these methods.
 */
package com.alberio.apm.media.api;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public interface IPlayerCollectInterface {

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public enum PlayerState {
        /**
         * value() returns the explicit code, not the ordinal, and the codes skip 6 to 8. For
         * example, ERR.ordinal() is 6 while ERR.value() is 9.
         */
        READY(0), PLAY(1), PAUSE(2), BUFFER(3), TERMINATE(4), END(5), ERR(9);

        private final int index;

        PlayerState(int index) {
            this.index = index;
        }

        public final int value() {
            return this.index;
        }

    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public enum ErrType {

        /**
         * Codes start at 1, so REQ_ERR.value() is 1 even though its ordinal is 0.
         */
        REQ_ERR(1), CONTENT_ERR(2);

        private final int index;

        ErrType(int index) {
            this.index = index;
        }

        public final int value() {
            return this.index;
        }

    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public enum EventType {
        /**
         * These constants carry no explicit codes, unlike PlayerState and ErrType.
         */
        VIDEO_REQ, PACKET_ARR, FRAME_RENDER, BUFFER_START, BUFFER_END, STATE_CHANGE, SEEK, CYCLE_REC, BUTTER_INTV, PLAY_STOP, UNKNOWN
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public enum StreamType {
        LIVE, VOD, PLAYBACK, ADS, UNKNOWN
    }

    /**
     * Member classes of an interface are implicitly public and static, so this can be created
     * without an enclosing instance. BasePlayerCollectProxy treats the "unknown" playerInfo
     * default as missing.
     */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public class StreamMetaData {
        // 流类型
        public StreamType streamType = StreamType.UNKNOWN;
        // 播放器信息
        public String playerInfo = "unknown";
        // 流协议类型
        public String streamProtocol = "unknown";
        // 流频道
        public String channel = "unknown";
        // 来源页地址
        public String refererUrl = "";

        public long duration;
    }


    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public class ExceptionArg {
        public ErrType errType;
        public boolean mediaErr = true;
        // 错误码
        public String errAbs = "-1";
        // 错误信息
        public String errRsn = "unknown";


        public ExceptionArg() {
        }

        public ExceptionArg(ErrType errType) {
            this(errType, true, "-1", "unknown");
        }

        public ExceptionArg(ErrType errType, String errAbs) {
            this(errType, true, errAbs, "unknown");
        }

        public ExceptionArg(ErrType errType, String errAbs, String errRsn) {
            this(errType, true, errAbs, errRsn);
        }

        public ExceptionArg(ErrType errType, boolean mediaErr, String errAbs, String errRsn) {
            this.errType = errType;
            this.mediaErr = mediaErr;
            this.errAbs = errAbs;
            this.errRsn = errRsn;
        }

    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public interface IPlayerCollectCallback {
        long getCache();

        long getCurrentPosition();

        long getBitsPerSecond();

        double getFramesPerSecond();
    }

    /**
     * 外部插件上报扩展回调
     */

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public interface ExtConfCallback {
        /**
         * 扩展参数回调
         *
         * @param reportId  会话ID
         * @param eventType 上报事件类型
         * @return 扩展参数
         */
        String onExtContCallback(int reportId, EventType eventType);
    }

    void setPlayerCollectCallback(IPlayerCollectCallback playerCollectCallback);

    void onVideoReqListener(String url);

    void onPacketArrListener();

    void onFrameRenderListener(int width, int height, int bitrate);

    void onBufferStartListener();

    void onBufferEndListener();

    /**
     * Because the parameter is varargs, callers may pass no ExceptionArg at all;
     * BasePlayerCollectProxy forwards the array unchanged.
     */
    void onStateChangeListener(PlayerState playerState, ExceptionArg... exceptionArgs);

    void onSeekListener();


    void onStreamMetadataUpdate(StreamMetaData streamData);

    void setExtConfCallback(ExtConfCallback extConfCallback);
}

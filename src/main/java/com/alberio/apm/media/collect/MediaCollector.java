/*
 * Turns player callbacks into playback monitoring events. Most listener methods check `released`
 * and the handler, then post a message to a private HandlerThread. There the handler calls one
 * reporting method, which fills a MediaEvent and hands it to EventReporter, either dispatched at
 * once or appended to a given list. A session must begin with onVideoReqListener: START_COLLECT
 * schedules the cycle, bitrate and reporter timers and queues VIDEO_REQ, which sets `collecting`,
 * and most later handlers drop input until then. While playing, PlaybackTicker and BitrateSampler
 * run on SchedulerPool threads and share counters and sums with CycleReporter under object locks.
 * A TERMINATE or ERR transition, or MSG_BACKGROUND, runs terminateSession, which queues closing
 * events, a drain of the reporter queue and finally release.
 */
package com.alberio.apm.media.collect;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.apm.media.event.MediaEvent;
import com.alberio.apm.media.event.PlayReport;
import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.apm.media.playerlog.PlayerLogManager;
import com.alberio.apm.media.queue.PooledEvent;
import com.alberio.apm.media.support.JsonEncoder;
import com.alberio.apm.media.support.MetaDataStore;
import com.alberio.apm.media.support.NetworkUtils;
import com.alberio.apm.media.support.SchedulerPool;
import com.alberio.apm.media.support.TextUtil;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

/**
 * Implements the player-facing collect interface, the heartbeat callback from its own
 * EventReporter and the report listener that attachKit registers with WSSPMKit; all three feed the
 * same message queue.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class MediaCollector implements HeartbeatListener, IPlayerCollectInterface, WSSPMKit.ReportListener {
    /**
     * Default repeat period of the cycle report, used when the constructor gets no config;
     * otherwise config.timeoutMs replaces it in cycleIntervalMs.
     */
    public static final int DEFAULT_TIMEOUT_MS = 30000;
    public static final int TICK_INTERVAL_MS = 1000;
    private static final int MAX_BUFFER_SIZE = 1024;
    /**
     * Message codes for the collect handler; messages run one at a time in posting order on the
     * "collectHandler" thread, so the order in which methods post them is the order their events
     * are reported.
     */
    private static final int MSG_START_COLLECT = 1;
    private static final int MSG_VIDEO_REQ = 2;
    private static final int MSG_PACKET_ARR = 3;
    private static final int MSG_FRAME_RENDER = 4;
    private static final int MSG_BUFFER_START = 5;
    private static final int MSG_BUFFER_END = 6;
    private static final int MSG_STATE_CHANGE = 7;
    private static final int MSG_SEEK = 8;
    private static final int MSG_EXIT = 9;
    private static final int MSG_EXCEPTIONS = 10;
    private static final int MSG_EVENT = 11;
    private static final int MSG_CYCLE = 12;
    private static final int MSG_BUFFER_INTERVAL = 13;
    private static final int MSG_BACKGROUND = 14;
    private static final int MSG_TERMINATE = 15;
    private static final int MSG_END_SESSION = 16;
    private static final int MSG_BACKGROUND_FINISH = 17;
    /**
     * Source of bitrate, frame rate, cache and position; every read goes through a getter that
     * returns 0 when this is null or the call throws.
     */
    private IPlayerCollectCallback playerCallback;
    /**
     * Start of the current buffering span; BUFFER_END and BUFFER_INTV report now minus this as
     * loadTime, and resetFlags moves it to the present while still buffering.
     */
    long bufferStartTime;
    private long durationMs;
    /**
     * 1 only while the last applied state is PLAY; volatile because the ticker and sampler read it
     * on scheduler threads.
     */
    volatile int playingFlag = 0;
    /**
     * Last state that transitionState reported; once TERMINATE or ERR, changeState ignores every
     * further request.
     */
    PlayerState playerState = PlayerState.READY;
    /**
     * Captured at BUFFER_START so that BUFFER_END can report it and endBuffering can resume PLAY
     * instead of PAUSE.
     */
    boolean wasPlayingBeforeBuffer = false;
    /**
     * Frame size and bitrate stay -1 until onFrameRenderListener stores them, so an early
     * FRAME_RENDER reports "-1,-1".
     */
    int frameWidth = -1;
    int frameHeight = -1;
    int bitrate = -1;
    /**
     * Starts true; while live, getPosition returns 0, formatPosition gives "0/0", seeks are not
     * posted and END is not forwarded. Only metadata with a known stream type changes it.
     */
    private boolean isLive = true;
    int cycleIntervalMs = DEFAULT_TIMEOUT_MS;
    /**
     * Set by startVideoRequest after VIDEO_REQ is dispatched and cleared by release; packet,
     * render, buffer and state handlers do nothing while it is false.
     */
    boolean collecting = false;
    /**
     * Keeps FRAME_RENDER to one event per session and the progress ticker to one schedule.
     */
    boolean renderStarted = false;
    boolean released = false;
    /**
     * Holds a BufferStatus value; startBuffering ignores a start while it is BUFFERING, and
     * reportBufferInterval only posts while it is BUFFERING.
     */
    int bufferStatus = BufferStatus.IDLE;
    /**
     * Milliseconds of playback added by the ticker in 100 ms steps; reportCycle reads it under the
     * instance lock without resetting it, unlike cycleCounter.
     */
    long totalCounter;
    /**
     * Position captured when TERMINATE is reported; -1 otherwise, and reset to -1 by release.
     * Values of 0 or less make handleExit and reportCycle read the live position instead.
     */
    long stopPosition = -1;
    /**
     * Sequence handle passed to EventReporter.appendEvent and replaced by its return value on each
     * list append; finishSession restarts it at -1.
     */
    int eventId = -1;
    /**
     * Set by setBackground; while true, each dispatched event queues BACKGROUND_FINISH and the
     * end-of-session drain also runs finishSession.
     */
    boolean inBackground = false;
    private long lastTickTime;
    /**
     * Playback milliseconds since the last dispatched cycle report; reportCycle copies it into
     * playTime and zeroes it.
     */
    private long cycleCounter;
    private long reservedCount;
    private HandlerThread handlerThread;
    /**
     * Time of the VIDEO_REQ event; PACKET_ARR and FRAME_RENDER report their loadTime relative to
     * it.
     */
    long startTime;
    /**
     * Builds the preferences key "session" + sessionId in finishSession and labels the release
     * log.
     */
    final int sessionId;
    public final EventReporter reporter;
    SchedulerPool scheduler;
    final CycleReporter cycleTask;
    final BitrateSampler bitrateSampler;
    final PlaybackTicker progressTicker;
    /**
     * Future of the repeating cycleTask schedule, cancelled in release.
     */
    ScheduledFuture<?> progressFuture;
    /**
     * Replaced on every reportCycle call, which cancels and reschedules the sampler, so it is
     * volatile for release running on another thread.
     */
    volatile ScheduledFuture<?> bitrateFuture;
    /**
     * Future of the 100 ms progress ticker started on the first frame render.
     */
    ScheduledFuture<?> renderFuture;
    /**
     * When set, a TERMINATE or ERR transition is handed to this callback instead of starting
     * terminateSession; release clears it.
     */
    MonitorSession.SessionCallback sessionListener;
    final SessionFlags flags;
    public WSSPMKit spmKit;
    /**
     * Null after release; every post site except postExitMessage, terminateSession's exit post and
     * reportCycleNow checks it first.
     */
    Handler handler;


    /**
     * Starts the handler thread before the reporter exists; the handler only touches the reporter
     * when messages run, and listener calls come after construction. A null config keeps the 30 s
     * default cycle interval.
     */
    MediaCollector(int sessionId, ReportConfig config) {
        this.sessionId = sessionId;
        this.scheduler = SchedulerPool.getInstance();
        this.cycleTask = new CycleReporter();
        this.bitrateSampler = new BitrateSampler();
        this.progressTicker = new PlaybackTicker();
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        this.handlerThread = new HandlerThread("collectHandler");
        this.handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                switch (message.what) {
                    // Runs startCollecting, then queues VIDEO_REQ behind messages already waiting,
                    // so those messages still see collecting as false and are dropped by their
                    // handlers.
                    case MSG_START_COLLECT: {
                        MediaCollector.this.startCollecting((String) message.obj);
                        if (!MediaCollector.this.released && MediaCollector.this.handler != null) {
                            MediaCollector.this.handler.sendEmptyMessage(MSG_VIDEO_REQ);
                        }
                        break;
                    }
                    case MSG_VIDEO_REQ:
                        MediaCollector.this.startVideoRequest();
                        return;
                    case MSG_PACKET_ARR:
                        MediaCollector.this.reportPacketArrival();
                        return;
                    case MSG_FRAME_RENDER:
                        MediaCollector.this.reportFrameRender();
                        return;
                    case MSG_BUFFER_START:
                        MediaCollector.this.startBuffering();
                        return;
                    case MSG_BUFFER_END:
                        MediaCollector.this.endBuffering();
                        return;
                    case MSG_STATE_CHANGE: {
                        PlayerState state = (PlayerState) message.obj;
                        MediaCollector.this.changeState(state);
                        return;
                    }
                    case MSG_SEEK:
                        MediaCollector.this.reportSeek();
                        return;
                    // A null event list makes handleExit dispatch PLAY_STOP at once and set
                    // manualExit or errorExit.
                    case MSG_EXIT: {
                        ExitReason reason = (ExitReason) message.obj;
                        MediaCollector.this.handleExit(reason, null);
                        return;
                    }
                    // Carries the exception array from onStateChangeListener; each element becomes
                    // one EXCEPTION event.
                    case MSG_EXCEPTIONS: {
                        ExceptionArg[] exceptionArgs = (ExceptionArg[]) message.obj;
                        MediaCollector.this.reportExceptions(exceptionArgs);
                        return;
                    }
                    case MSG_EVENT: {
                        CollectEvent collectEvent = (CollectEvent) message.obj;
                        MediaCollector.this.reportErrorEvent(collectEvent.eventType, false, collectEvent.errorCode, collectEvent.errorMsg);
                        return;
                    }
                    // Passes stopPosition, which is -1 unless TERMINATE was seen, so the cycle
                    // position then falls back to the player's current position.
                    case MSG_CYCLE:
                        MediaCollector.this.cycleTask.reportCycle(MediaCollector.this.stopPosition, null);
                        return;
                    case MSG_BUFFER_INTERVAL:
                        MediaCollector.this.reportBufferIntervalNow();
                        return;
                    // The boxed flag chooses MANUAL_EXIT when true and EXCEPTION_EXIT when false
                    // if terminateSession still has to send an exit.
                    case MSG_BACKGROUND: {
                        boolean isBack = (Boolean) message.obj;
                        MediaCollector.this.terminateSession(isBack);
                        return;
                    }
                    case MSG_TERMINATE:
                        MediaCollector.this.release();
                        return;
                    // Drains every pooled event from the reporter queue, copying each payload
                    // before recycling it so the pool can reuse the wrapper. A report map is built
                    // and saved only if at least one event was drained.
                    case MSG_END_SESSION: {
                        Map<String, Object> logMap = null;
                        if (MediaCollector.this.reporter != null && MediaCollector.this.reporter.streamInfo != null) {
                            java.util.List<Object> events = new ArrayList<>();
                            PooledEvent event;
                            while ((event = MediaCollector.this.reporter.eventQueue.poll()) != null) {
                                events.add(event.data);
                                PooledEvent.recycle(event);
                            }
                            if (events.size() > 0) {
                                logMap = MediaCollector.this.reporter.streamInfo.buildReportMap(events);
                            }
                        }
                        if (logMap != null) {
                            LogManager.debug("[MONITOR]", "report log: " + logMap.toString());
                            PlayerLogManager.getInstance().saveAndReport(logMap);
                        }
                        // In the background the closing events are written to preferences as well,
                        // since the session may not get another drain.
                        if (MediaCollector.this.inBackground) {
                            MediaCollector.this.finishSession();
                        }
                        // Clears the per-window flags after each drain, so the next heartbeat
                        // window can again add a cycle report and an exit.
                        MediaCollector.this.resetFlags();
                        return;
                    }
                    case MSG_BACKGROUND_FINISH:
                        MediaCollector.this.finishSession();
                        break;
                }

            }
        };
        // The reporter is final and built from the same sessionId and config the cycle interval is
        // taken from.
        this.reporter = new EventReporter(sessionId, config);
        if (config != null) {
            this.cycleIntervalMs = config.timeoutMs;
        }
        this.flags = new SessionFlags();
    }

    /**
     * Formats "position/duration" in milliseconds with US digits, e.g. 15000 and a 60000 duration
     * give "15000/60000". For live streams the result is always "0/0".
     */
    private String formatPosition(long pos) {
        if (this.isLive) {
            return "0/0";
        }
        return String.format(Locale.US, "%d/%d", new Object[]{Long.valueOf(pos), Long.valueOf(this.durationMs)});
    }

    /**
     * Passes a null list, so the EXCEPTION event is dispatched at once instead of being appended.
     */
    private void reportErrorEvent(int code, boolean mediaFlag, String errorCode, String errorMsg) {
        reportExceptionEvent(null, code, mediaFlag, errorCode, errorMsg);
    }

    private void postEventMessage(CollectEvent event) {
        Message msg = Message.obtain();
        msg.what = MSG_EVENT;
        msg.obj = event;
        if (this.handler != null) {
            this.handler.sendMessage(msg);
        }
    }

    private void postExitMessage(ExitReason reason) {
        Message msg = Message.obtain();
        msg.what = MSG_EXIT;
        msg.obj = reason;
        this.handler.sendMessage(msg);
    }

    /**
     * Uses stopPosition when it is above 0 and otherwise asks the player, so an exit after
     * TERMINATE reports where playback stopped. With no list the event is dispatched and a code of
     * 0 marks manualExit, any other code errorExit; those flags stop terminateSession and
     * finishSession from sending a second PLAY_STOP. The list path appends without touching the
     * flags.
     */
    private void handleExit(ExitReason reason, List<Object> eventList) {
        MediaEvent event = new MediaEvent();
        event.devNet = NetworkUtils.getInstance().getNetworkType();
        long position = this.stopPosition;
        if (position <= 0) {
            position = getPosition();
        }
        event.playProc = formatPosition(position);
        event.playTotal = this.totalCounter;
        event.stpRsn = reason.code;
        if (eventList == null) {
            dispatchEvent("PLAY_STOP", event);
            if (reason.code == 0) {
                this.flags.manualExit = true;
                return;
            }
            this.flags.errorExit = true;
            return;
        }
        this.eventId = sendListEvent(eventList, "PLAY_STOP", event, this.eventId);
    }

    /**
     * Returns the new eventId from the reporter, or -1 when there is none; callers store the
     * result in eventId.
     */
    private int sendListEvent(List<Object> eventList, String action, MediaEvent event, int eventId) {
        if (this.reporter != null) {
            return this.reporter.appendEvent(eventList, action, event, eventId);
        }
        return -1;
    }

    private void setSessionCallback(MonitorSession.SessionCallback callback) {
        this.sessionListener = callback;
    }

    /**
     * Fills missing fields in place with REQ_ERR, "-1" and "unknown" before reporting, so the
     * argument object is modified.
     */
    private void reportException(ExceptionArg arg) {
        if (arg.errType == null) {
            arg.errType = ErrType.REQ_ERR;
        }
        if (arg.errAbs == null) {
            arg.errAbs = "-1";
        }
        if (arg.errRsn == null) {
            arg.errRsn = "unknown";
        }
        reportErrorEvent(arg.errType.value(), arg.mediaErr, arg.errAbs, arg.errRsn);
    }

    /**
     * Drops READY requests and any request after TERMINATE or ERR. The playing flag is updated
     * before the later filters, so a dropped request still changes it: a BUFFER report sets it to
     * 0 without an event. From READY, PAUSE and BUFFER are dropped and PLAY is applied. In other
     * cases BUFFER and a repeat of the current state are dropped, so BUFFER is entered only
     * through startBuffering. Example: PLAY then PAUSE gives one STATE_CHANGE from PLAY to PAUSE.
     */
    private void changeState(PlayerState newState) {
        if (newState == PlayerState.READY || this.playerState == PlayerState.TERMINATE || this.playerState == PlayerState.ERR) {
            return;
        }
        updatePlaying(newState);
        if (this.playerState == PlayerState.READY && (newState == PlayerState.PAUSE || newState == PlayerState.BUFFER)) {
            return;
        }
        if (this.playerState == PlayerState.READY && newState == PlayerState.PLAY) {
            transitionState(newState);
            return;
        }
        boolean flag = this.playerState == PlayerState.READY && newState == PlayerState.PLAY;
        flag = !(flag || newState == PlayerState.BUFFER || newState == this.playerState);
        if (flag) {
            transitionState(newState);
        }
    }

    private void bindCallback(IPlayerCollectCallback callback) {
        this.playerCallback = callback;
    }

    /**
     * Replaces null metadata fields with empty strings, and a null stream type with LIVE.
     */
    private static void fillMetaDefaults(StreamMetaData meta) {
        if (meta.playerInfo == null) {
            meta.playerInfo = "";
        }
        if (meta.streamProtocol == null) {
            meta.streamProtocol = "";
        }
        if (meta.streamType == null) {
            meta.streamType = StreamType.LIVE;
        }
        if (meta.channel == null) {
            meta.channel = "";
        }
        if (meta.refererUrl == null) {
            meta.refererUrl = "";
        }
    }

    /**
     * Skipped once collecting is true. The cycle report first runs after 29000 ms and then every
     * cycleIntervalMs, and the sampler runs every 1000 ms from now. The reporter is scheduled on
     * itself every intervalMs, and this object becomes its heartbeat listener.
     */
    private void startCollecting(String url) {
        if (!this.collecting) {
            this.progressFuture = this.scheduler.scheduleRepeating(this.cycleTask, 29000L, (long) this.cycleIntervalMs);
            this.bitrateFuture = this.scheduler.scheduleRepeating(this.bitrateSampler, 0, 1000);
            // The URL is stored here so that applyMetaData can later guess the protocol from its
            // scheme or suffix.
            this.reporter.streamInfo.streamUrl = url;
            this.reporter.timer = this.reporter.scheduler.scheduleRepeating(this.reporter, (long) this.reporter.intervalMs, (long) this.reporter.intervalMs);
            this.reporter.heartbeatListener = this;
        }
    }

    /**
     * Does nothing without a reporter. In the background, every dispatched event also queues
     * BACKGROUND_FINISH, which runs finishSession after it.
     */
    private void dispatchEvent(String action, MediaEvent event) {
        if (this.reporter != null) {
            this.reporter.reportEvent(action, event);
            if (this.inBackground && this.handler != null) {
                this.handler.sendEmptyMessage(MSG_BACKGROUND_FINISH);
            }
        }

    }

    private void flushPending(List<Object> pendingList) {
        if (this.collecting) {
            reportBufferEnd(pendingList);
        }
    }

    /**
     * Builds one EXCEPTION event; reqType is "media" when mediaFlag is set and "normal" otherwise,
     * and the reason goes through TextUtil.truncate. With a list the event is appended and eventId
     * advances; without one it is dispatched.
     */
    final void reportExceptionEvent(List<Object> eventList, int code, boolean mediaFlag, String errorCode, String errorMsg) {
        MediaEvent event = new MediaEvent();
        event.errType = code;
        event.reqType = mediaFlag ? "media" : "normal";
        event.errAbs = errorCode;
        event.errRsn = TextUtil.truncate(errorMsg);
        if (eventList == null) {
            dispatchEvent("EXCEPTION", event);
            return;
        }
        this.eventId = sendListEvent(eventList, "EXCEPTION", event, this.eventId);
    }

    /**
     * The flag is autoboxed into msg.obj and unboxed by the MSG_BACKGROUND case.
     */
    private void postBackgroundMessage(boolean isBackground) {
        if (this.handler != null) {
            Message bgMsg = Message.obtain();
            bgMsg.what = MSG_BACKGROUND;
            bgMsg.obj = isBackground;
            this.handler.sendMessage(bgMsg);
        }
    }

    /**
     * Handles elements in array order, filling the same defaults as reportException in each
     * element before reporting it.
     */
    private void reportExceptions(ExceptionArg[] args) {
        for (ExceptionArg exceptionArg : args) {
            if (exceptionArg.errType == null) {
                exceptionArg.errType = ErrType.REQ_ERR;
            }
            if (exceptionArg.errAbs == null) {
                exceptionArg.errAbs = "-1";
            }
            if (exceptionArg.errRsn == null) {
                exceptionArg.errRsn = "unknown";
            }
            reportErrorEvent(exceptionArg.errType.value(), exceptionArg.mediaErr, exceptionArg.errAbs, exceptionArg.errRsn);
        }
    }

    /**
     * Maps PLAY to 1 and every other state to 0, and returns the new value.
     */
    private int updatePlaying(PlayerState state) {
        this.playingFlag = state == PlayerState.PLAY ? 1 : 0;
        LogManager.debug("[MONITOR]", "playing " + this.playingFlag);
        return this.playingFlag;
    }

    /**
     * Builds an event of type 4 whose errorCode is the numeric code as text. The "createTime"
     * entry, expected to be a String, becomes the message; otherwise the default "unknown" stays.
     */
    private void postErrorEvent(int errorCode, HashMap<String, Object> eventData) {
        if (!this.released && this.handler != null) {
            CollectEvent eventArg = new CollectEvent();
            eventArg.eventType = 4;
            eventArg.errorCode = String.valueOf(errorCode);
            if (eventData != null && eventData.containsKey("createTime")) {
                eventArg.errorMsg = (String) eventData.get("createTime");
            }
            Message message = Message.obtain();
            message.what = MSG_EVENT;
            message.obj = eventArg;
            if (this.handler != null) {
                this.handler.sendMessage(message);
            }
        }
    }

    private void reportPendingEvent(CollectEvent event) {
        reportErrorEvent(event.eventType, false, event.errorCode, event.errorMsg);
    }

    private void exitWith(ExitReason reason) {
        handleExit(reason, null);
    }

    private static void fillErrorDefaults(ExceptionArg arg) {
        if (arg.errType == null) {
            arg.errType = ErrType.REQ_ERR;
        }
        if (arg.errAbs == null) {
            arg.errAbs = "-1";
        }
        if (arg.errRsn == null) {
            arg.errRsn = "unknown";
        }
    }

    private void applyMetaData(StreamMetaData stream) {
        if (this.reporter != null) {
            PlayReport info = this.reporter.streamInfo;
            if (stream != null) {
                String protocol;
                if (TextUtils.isEmpty(stream.streamProtocol) || "unknown".equalsIgnoreCase(stream.streamProtocol)) {
                    // No usable protocol given: guess it from the stream URL
                    String streamUrl = info.streamUrl;
                    boolean isLive = stream.streamType == StreamType.LIVE;
                    if (TextUtils.isEmpty(streamUrl)) {
                        protocol = "unknown";
                    } else if (streamUrl.length() <= 5 || !"rtmp:".equalsIgnoreCase(streamUrl.substring(0, 5))) {
                        // 46 is the char code of '.'; the suffix is everything after the last dot,
                        // so "a.m3u8?t=1" yields "m3u8?t=1" and falls to "unknown".
                        int dotIndex = streamUrl.lastIndexOf(46);
                        if (dotIndex != -1) {
                            String suffix = streamUrl.substring(dotIndex + 1);
                            if ("m3u8".equalsIgnoreCase(suffix)) {
                                protocol = "HLS";
                            } else if ("flv".equalsIgnoreCase(suffix) && isLive) {
                                protocol = "HDL";
                            } else if ("flv".equalsIgnoreCase(suffix) && !isLive) {
                                protocol = "FLV";
                            } else if ("mp4".equalsIgnoreCase(suffix)) {
                                protocol = "MP4";
                            } else {
                                protocol = "unknown";
                            }
                        } else {
                            protocol = "unknown";
                        }
                    } else {
                        protocol = "RTMP";
                    }
                } else {
                    protocol = stream.streamProtocol;
                }
                info.streamProtocol = protocol;
                // An UNKNOWN type leaves the reported stream type as it was. Otherwise LIVE, VOD,
                // PLAYBACK and ADS map to their lower-case names, and any other value keeps
                // "live".
                if (stream.streamType != StreamType.UNKNOWN) {
                    protocol = "live";
                    switch (stream.streamType) {
                        case LIVE:
                            protocol = "live";
                            break;
                        case VOD:
                            protocol = "vod";
                            break;
                        case PLAYBACK:
                            protocol = "playback";
                            break;
                        case ADS:
                            protocol = "ads";
                            break;
                    }
                    info.streamType = protocol;
                }
                // Channel and player info ignore empty and "unknown" values, while the referer
                // ignores only empty ones, so earlier values survive these updates.
                if (!TextUtils.isEmpty(stream.channel) && !"unknown".equalsIgnoreCase(stream.channel)) {
                    info.channel = stream.channel;
                }
                if (!TextUtils.isEmpty(stream.refererUrl)) {
                    info.refererUrl = stream.refererUrl;
                }
                if (!TextUtils.isEmpty(stream.playerInfo) && !"unknown".equalsIgnoreCase(stream.playerInfo)) {
                    info.playerInfo = stream.playerInfo;
                }
            }
        }
    }

    private void exitWithList(List<Object> eventList) {
        handleExit(ExitReason.EXCEPTION_EXIT, eventList);
    }

    /**
     * Entering the background queues BACKGROUND_FINISH at once; leaving it only clears the flag.
     */
    private void setBackground(boolean isBackground) {
        if (isBackground) {
            this.inBackground = true;
            if (this.handler != null) {
                this.handler.sendEmptyMessage(MSG_BACKGROUND_FINISH);
            }
            return;
        }
        this.inBackground = false;
    }

    /**
     * startTime is set first so that PACKET_ARR and FRAME_RENDER loadTimes count from this
     * request. Collecting is switched on only after VIDEO_REQ is dispatched, so it is the first
     * event of the session.
     */
    private void startVideoRequest() {
        this.startTime = System.currentTimeMillis();
        MediaEvent event = new MediaEvent();
        event.devNet = NetworkUtils.getInstance().getNetworkType();
        event.ended = true;
        dispatchEvent("VIDEO_REQ", event);
        this.collecting = true;
    }

    private void reportEventArg(CollectEvent event) {
        reportErrorEvent(event.eventType, false, event.errorCode, event.errorMsg);
    }

    private void exitWithReason(ExitReason reason) {
        handleExit(reason, null);
    }

    /**
     * Applies a state only while collecting and before any terminal state. STATE_CHANGE carries
     * the old and new state values, cache, total play time and network, and is sent only when the
     * state actually differs.
     */
    private void transitionState(PlayerState current) {
        if (this.collecting) {
            if (this.playerState != PlayerState.ERR && this.playerState != PlayerState.TERMINATE) {
                updatePlaying(current);
                if (this.playerState != current) {
                    MediaEvent event = new MediaEvent();
                    event.cache = getCacheSize();
                    event.playTotal = this.totalCounter;
                    event.devNet = NetworkUtils.getInstance().getNetworkType();
                    event.origin = this.playerState.value();
                    event.current = current.value();
                    dispatchEvent("STATE_CHANGE", event);
                    this.playerState = current;
                }
                // For TERMINATE or ERR, a session listener receives true for TERMINATE and false
                // for ERR and nothing else happens. Otherwise TERMINATE ends the session as manual
                // unless manualExit is already set, and ERR ends it as an exception unless
                // errorExit is set.
                if (current == PlayerState.TERMINATE || current == PlayerState.ERR) {
                    if (this.sessionListener != null) {
                        this.sessionListener.onResult(current == PlayerState.TERMINATE);
                        return;
                    }
                    if (current == PlayerState.TERMINATE && !this.flags.manualExit) {
                        LogManager.debug("[MONITOR]", "状态变更为终止");
                        terminateSession(true);
                    }
                    if (current == PlayerState.ERR && !this.flags.errorExit) {
                        LogManager.debug("[MONITOR]", "状态变更为异常");
                        terminateSession(false);
                    }
                }
            }
        }
    }

    /**
     * loadTime is the buffering time cast to int, e.g. a start at 10000 and now at 12500 give
     * 2500. With a list the event is appended instead of dispatched.
     */
    private void reportBufferEnd(List<Object> eventList) {
        MediaEvent event = new MediaEvent();
        event.devNet = NetworkUtils.getInstance().getNetworkType();
        event.cache = getCacheSize();
        event.loadTime = (int) (System.currentTimeMillis() - this.bufferStartTime);
        event.playing = this.wasPlayingBeforeBuffer ? 1 : 0;
        if (eventList == null) {
            dispatchEvent("BUFFER_END", event);
            return;
        }
        this.eventId = sendListEvent(eventList, "BUFFER_END", event, this.eventId);
    }

    /**
     * Runs on the handler thread, so each post lands after the current message in this order:
     * buffer interval if buffering, buffer end if not yet recovered, cycle if none was sent,
     * PLAY_STOP if no exit was sent, end-session drain, then release. Release must come last so
     * the drain still finds the reporter and handler.
     */
    private void terminateSession(boolean manual) {
        LogManager.debug("[MONITOR]", "视频stop时通知clean并补充事件");
        reportBufferInterval();
        if (this.flags.buffering && !this.flags.bufferRecovered) {
            onBufferEndListener();
        }
        if (!this.flags.cycleDone && this.cycleTask != null) {
            this.cycleTask.reportCycleNow();
        }
        if (!this.flags.manualExit && !this.flags.errorExit) {
            // true means the user stopped playback (exit code 0); false reports an exception exit
            // (code 2).
            ExitReason reason = manual ? ExitReason.MANUAL_EXIT : ExitReason.EXCEPTION_EXIT;
            Message msg = Message.obtain();
            msg.what = MSG_EXIT;
            msg.obj = reason;
            this.handler.sendMessage(msg);
        }
        if (!this.released && this.handler != null) {
            this.handler.sendEmptyMessage(MSG_END_SESSION);
        }
        if (this.handler != null) {
            this.handler.sendEmptyMessage(MSG_TERMINATE);
        }
    }

    /**
     * loadTime is the time from VIDEO_REQ to the first packet callback.
     */
    private void reportPacketArrival() {
        if (this.collecting) {
            MediaEvent event = new MediaEvent();
            event.loadTime = (int) (System.currentTimeMillis() - this.startTime);
            event.ended = true;
            dispatchEvent("PACKET_ARR", event);
        }
    }

    /**
     * Appends a STATE_CHANGE from the current state to TERMINATE without changing playerState.
     */
    private void reportTerminateState(List<Object> eventList) {
        MediaEvent stateEvent = new MediaEvent();
        stateEvent.cache = getCacheSize();
        stateEvent.playTotal = this.totalCounter;
        stateEvent.devNet = NetworkUtils.getInstance().getNetworkType();
        stateEvent.origin = this.playerState.value();
        stateEvent.current = PlayerState.TERMINATE.value();
        this.eventId = sendListEvent(eventList, "STATE_CHANGE", stateEvent, this.eventId);
    }

    /**
     * Sends FRAME_RENDER only for the first rendered frame while collecting. It then starts the
     * 100 ms ticker, so 3 s of PLAY adds about 3000 to both counters.
     */
    private void reportFrameRender() {
        if (!this.collecting || this.renderStarted) {
            return;
        }
        MediaEvent event = new MediaEvent();
        event.resolution = this.frameWidth + "," + this.frameHeight;
        event.bit = this.bitrate;
        event.cache = getCacheSize();
        event.loadTime = (int) (System.currentTimeMillis() - this.startTime);
        dispatchEvent("FRAME_RENDER", event);
        this.renderFuture = this.scheduler.scheduleRepeating(this.progressTicker, 0, 100);
        this.renderStarted = true;
    }

    /**
     * Ignores a start that arrives before collecting or while already buffering. Records whether
     * playback was running, stamps bufferStartTime and dispatches BUFFER_START before moving the
     * state to BUFFER.
     */
    private void startBuffering() {
        if (!this.collecting) {
            return;
        }
        if (this.bufferStatus == BufferStatus.BUFFERING) {
            return;
        }
        this.bufferStatus = BufferStatus.BUFFERING;
        this.wasPlayingBeforeBuffer = this.playingFlag == 1;
        this.bufferStartTime = System.currentTimeMillis();
        MediaEvent event = new MediaEvent();
        event.cache = getCacheSize();
        event.devNet = NetworkUtils.getInstance().getNetworkType();
        event.playing = this.wasPlayingBeforeBuffer ? 1 : 0;
        dispatchEvent("BUFFER_START", event);
        // transitionState here bypasses changeState's filter, which drops BUFFER requests.
        transitionState(PlayerState.BUFFER);
        this.flags.buffering = true;
        this.flags.bufferRecovered = false;
    }

    /**
     * Reports BUFFER_END, then returns to PLAY if playback was running when buffering began and to
     * PAUSE otherwise. The flags then mark the buffer as recovered, so terminateSession and
     * finishSession add no extra BUFFER_END.
     */
    private void endBuffering() {
        if (!this.collecting) {
            return;
        }
        reportBufferEnd(null);
        if (this.wasPlayingBeforeBuffer) {
            transitionState(PlayerState.PLAY);
            this.wasPlayingBeforeBuffer = false;
        } else {
            transitionState(PlayerState.PAUSE);
        }
        if (this.bufferStatus == BufferStatus.BUFFERING) {
            this.bufferStatus = BufferStatus.IDLE;
        }
        this.flags.buffering = false;
        this.flags.bufferRecovered = true;
    }

    /**
     * No collecting check here; onSeekListener only posts for non-live streams, so playProc
     * carries a real position.
     */
    private void reportSeek() {
        MediaEvent event = new MediaEvent();
        event.cache = getCacheSize();
        event.playProc = formatPosition(getPosition());
        dispatchEvent("SEEK", event);
    }

    /**
     * Clears cycleDone, manualExit and errorExit for the next window; buffering and
     * bufferRecovered stay. While still buffering, the start time moves to now so the next
     * interval is measured from this drain.
     */
    private void resetFlags() {
        if (this.flags != null) {
            this.flags.cycleDone = false;
            this.flags.manualExit = false;
            this.flags.errorExit = false;
            if (this.flags.buffering) {
                this.bufferStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Builds a fresh handler thread and a handler with the same message dispatch as the
     * constructor's.
     */
    private void restartHandler() {
        this.handlerThread = new HandlerThread("collectHandler");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public final void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_START_COLLECT: {
                        MediaCollector.this.startCollecting((String) message.obj);
                        if (!MediaCollector.this.released && MediaCollector.this.handler != null) {
                            MediaCollector.this.handler.sendEmptyMessage(MSG_VIDEO_REQ);
                        }
                        break;
                    }
                    case MSG_VIDEO_REQ:
                        MediaCollector.this.startVideoRequest();
                        return;
                    case MSG_PACKET_ARR:
                        MediaCollector.this.reportPacketArrival();
                        return;
                    case MSG_FRAME_RENDER:
                        MediaCollector.this.reportFrameRender();
                        return;
                    case MSG_BUFFER_START:
                        MediaCollector.this.startBuffering();
                        return;
                    case MSG_BUFFER_END:
                        MediaCollector.this.endBuffering();
                        return;
                    case MSG_STATE_CHANGE: {
                        PlayerState state = (PlayerState) message.obj;
                        MediaCollector.this.changeState(state);
                        return;
                    }
                    case MSG_SEEK:
                        MediaCollector.this.reportSeek();
                        return;
                    case MSG_EXIT: {
                        ExitReason reason = (ExitReason) message.obj;
                        MediaCollector.this.handleExit(reason, null);
                        return;
                    }
                    case MSG_EXCEPTIONS: {
                        ExceptionArg[] exceptionArgs = (ExceptionArg[]) message.obj;
                        MediaCollector.this.reportExceptions(exceptionArgs);
                        return;
                    }
                    case MSG_EVENT: {
                        CollectEvent collectEvent = (CollectEvent) message.obj;
                        MediaCollector.this.reportErrorEvent(collectEvent.eventType, false, collectEvent.errorCode, collectEvent.errorMsg);
                        return;
                    }
                    case MSG_CYCLE:
                        MediaCollector.this.cycleTask.reportCycle(MediaCollector.this.stopPosition, null);
                        return;
                    case MSG_BUFFER_INTERVAL:
                        MediaCollector.this.reportBufferIntervalNow();
                        return;
                    case MSG_BACKGROUND: {
                        boolean isBack = (Boolean) message.obj;
                        MediaCollector.this.terminateSession(isBack);
                        return;
                    }
                    case MSG_TERMINATE:
                        MediaCollector.this.release();
                        return;
                    case MSG_END_SESSION: {
                        Map<String, Object> logMap = null;
                        if (MediaCollector.this.reporter != null && MediaCollector.this.reporter.streamInfo != null) {
                            java.util.List<Object> events = new ArrayList<>();
                            PooledEvent event;
                            while ((event = MediaCollector.this.reporter.eventQueue.poll()) != null) {
                                events.add(event.data);
                                PooledEvent.recycle(event);
                            }
                            if (events.size() > 0) {
                                logMap = MediaCollector.this.reporter.streamInfo.buildReportMap(events);
                            }
                        }
                        if (logMap != null) {
                            LogManager.debug("[MONITOR]", "report log: " + logMap.toString());
                            PlayerLogManager.getInstance().saveAndReport(logMap);
                        }
                        if (MediaCollector.this.inBackground) {
                            MediaCollector.this.finishSession();
                        }
                        MediaCollector.this.resetFlags();
                        return;
                    }
                    case MSG_BACKGROUND_FINISH:
                        MediaCollector.this.finishSession();
                        break;
                }

            }
        };
    }

    /**
     * Clears collecting and released first, so scheduled runnables that are still running see the
     * session as stopped. It then cancels the cycle, sampler and ticker futures, stops the looper
     * and drops pending messages, so any message queued after MSG_TERMINATE is lost. It also
     * unregisters the report listener by playId, stops the reporter and clears MetaDataStore.
     */
    final void release() {
        this.collecting = false;
        this.released = true;
        this.sessionListener = null;
        if (!(this.progressFuture == null || this.progressFuture.isCancelled())) {
            this.progressFuture.cancel(true);
        }
        if (!(this.bitrateFuture == null || this.bitrateFuture.isCancelled())) {
            this.bitrateFuture.cancel(true);
        }
        if (!(this.renderFuture == null || this.renderFuture.isCancelled())) {
            this.renderFuture.cancel(true);
        }
        if (this.handlerThread != null) {
            this.handlerThread.quit();
            this.handlerThread = null;
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.spmKit != null) {
            // Uses the same playId that attachKit registered with.
            this.spmKit.removeReportListener(this.reporter.streamInfo.playId);
        }
        if (this.reporter != null) {
            this.reporter.stopReporting();
        }
        this.playerCallback = null;
        this.stopPosition = -1;
        MetaDataStore.getInstance().clear();
        LogManager.info("[MONITOR]", "SPM clean current session id " + this.sessionId + " success.");
    }

    /**
     * Reports the buffering time so far without ending the buffer, e.g. 4000 ms into a stall gives
     * loadTime 4000.
     */
    private void reportBufferIntervalNow() {
        MediaEvent event = new MediaEvent();
        event.devNet = NetworkUtils.getInstance().getNetworkType();
        event.cache = getCacheSize();
        event.loadTime = (int) (System.currentTimeMillis() - this.bufferStartTime);
        event.playing = this.wasPlayingBeforeBuffer ? 1 : 0;
        dispatchEvent("BUFFER_INTV", event);
    }

    private void handleBackground() {
        reportBufferInterval();
        if (!this.released && this.handler != null) {
            this.handler.sendEmptyMessage(MSG_END_SESSION);
        }
    }

    /**
     * Posts only while buffering and before release, so a drain that follows includes the stall so
     * far.
     */
    private void reportBufferInterval() {
        if (this.bufferStatus == BufferStatus.BUFFERING && !this.released && this.handler != null) {
            this.handler.sendEmptyMessage(MSG_BUFFER_INTERVAL);
        }
    }

    // Appends the closing events to the queued ones and stores them under the session key
    private void finishSession() {
        // Does nothing after release. Works on a snapshot list of the reporter queue, restarting
        // eventId at -1 for the appended events.
        LogManager.debug("[MONITOR]", "返回后台时通知补充事件");
        if (!this.released) {
            this.eventId = -1;
            List<Object> events = this.reporter.eventQueue.toList();
            LogManager.debug("[MONITOR]", "现有事件个数 " + events.size());
            // Closes an open stall as BUFFER_END only if buffering never recovered and collecting
            // is still on.
            if (this.flags.buffering && !this.flags.bufferRecovered && this.collecting) {
                reportBufferEnd(events);
            }
            // With a list, reportCycle appends CYCLE_REC and leaves the sampler sums and
            // cycleCounter in place.
            if (!this.flags.cycleDone && this.cycleTask != null) {
                this.cycleTask.reportCycle(this.stopPosition, events);
            }
            // The empty code falls back to "-1", so this appends an EXCEPTION of type 3 with
            // reason "TERMINATE" and reqType "normal".
            CollectEvent eventArg = new CollectEvent("", "TERMINATE");
            reportExceptionEvent(events, eventArg.eventType, eventArg.mediaFlag, eventArg.errorCode, eventArg.errorMsg);
            MediaEvent stateEvent = new MediaEvent();
            stateEvent.cache = getCacheSize();
            stateEvent.playTotal = this.totalCounter;
            stateEvent.devNet = NetworkUtils.getInstance().getNetworkType();
            stateEvent.origin = this.playerState.value();
            stateEvent.current = PlayerState.TERMINATE.value();
            this.eventId = sendListEvent(events, "STATE_CHANGE", stateEvent, this.eventId);
            // Appends PLAY_STOP with exit code 2 only if no exit event was dispatched in this
            // window.
            if (!this.flags.manualExit && !this.flags.errorExit) {
                handleExit(ExitReason.EXCEPTION_EXIT, events);
            }
            MetaDataStore store = MetaDataStore.getInstance();
            // Session 7 is stored under "session7", replacing any earlier value for that key;
            // apply writes asynchronously.
            String key = "session" + this.sessionId;
            Map<String, Object> reportMap = this.reporter.streamInfo.buildReportMap(events);
            SharedPreferences.Editor editor = store.preferences.edit();
            if (editor != null) {
                editor.putString(key, JsonEncoder.toJson(reportMap));
                editor.apply();
            }
        }
    }

    private void requestRelease() {
        if (this.handler != null) {
            this.handler.sendEmptyMessage(MSG_TERMINATE);
        }
    }

    /**
     * Returns 0 with no callback or when the callback throws; the sampler counts that 0 as a
     * sample.
     */
    private long getBitrate() {
        long value = 0;
        try {
            if (this.playerCallback != null) {
                value = this.playerCallback.getBitsPerSecond();
            }
        } catch (Exception ex) {
            LogManager.error("[MONITOR]", "obtain current bit error ", ex.getCause());
        }
        return value;
    }

    private double getFrameRate() {
        double value = 0.0d;
        try {
            if (this.playerCallback != null) {
                value = this.playerCallback.getFramesPerSecond();
            }
        } catch (Exception ex) {
            LogManager.error("[MONITOR]", "obtain current frames error ", ex.getCause());
        }
        return value;
    }

    /**
     * Negative cache values are clamped to 0, and a failing callback also gives 0.
     */
    final long getCacheSize() {
        long value = 0;
        if (this.playerCallback != null) {
            try {
                value = Math.max(0L, this.playerCallback.getCache());
            } catch (Exception ex) {
                LogManager.error("[MONITOR]", "obtain current cache error ", ex.getCause());
            }
        }
        return value;
    }

    /**
     * Live streams and a missing callback give 0, and so does a callback that throws.
     */
    final long getPosition() {
        long value = 0;
        if (!(this.playerCallback == null || this.isLive)) {
            try {
                value = this.playerCallback.getCurrentPosition();
            } catch (Exception ex) {
                LogManager.error("[MONITOR]", "obtain current pos error ", ex.getCause());
            }
        }
        return value;
    }

    /**
     * Same event as startVideoRequest but without stamping startTime or turning collecting on.
     */
    private void reportVideoRequest() {
        MediaEvent event = new MediaEvent();
        event.devNet = NetworkUtils.getInstance().getNetworkType();
        event.ended = true;
        dispatchEvent("VIDEO_REQ", event);
    }

    private void reportPacketArrivalNow() {
        MediaEvent event = new MediaEvent();
        event.loadTime = (int) (System.currentTimeMillis() - this.startTime);
        event.ended = true;
        dispatchEvent("PACKET_ARR", event);
    }

    /**
     * Unlike reportFrameRender it has no collecting check and does not set renderStarted.
     */
    private void reportFrameRenderNow() {
        MediaEvent event = new MediaEvent();
        event.resolution = this.frameWidth + "," + this.frameHeight;
        event.bit = this.bitrate;
        event.cache = getCacheSize();
        event.loadTime = (int) (System.currentTimeMillis() - this.startTime);
        dispatchEvent("FRAME_RENDER", event);
        this.renderFuture = this.scheduler.scheduleRepeating(this.progressTicker, 0, 100);
    }

    private void reportBufferStartNow() {
        MediaEvent event = new MediaEvent();
        event.cache = getCacheSize();
        event.devNet = NetworkUtils.getInstance().getNetworkType();
        event.playing = this.wasPlayingBeforeBuffer ? 1 : 0;
        dispatchEvent("BUFFER_START", event);
    }

    private void reportBufferEndNow() {
        reportBufferEnd(null);
    }

    private void reportSeekNow() {
        reportSeek();
    }

    /**
     * Called through the heartbeatListener set in startCollecting. Queues the buffer interval
     * before the drain, so an ongoing stall is reported in the drained events.
     */
    @Override
    public final void onHeartbeat() {
        reportBufferInterval();
        if (!this.released && this.handler != null) {
            this.handler.sendEmptyMessage(MSG_END_SESSION);
        }
    }

    /**
     * Same as postErrorEvent: the WSSPMKit report becomes an EXCEPTION of type 4 carrying the code
     * and the "createTime" value.
     */
    @Override
    public final void onReport(int code, HashMap<String, Object> map) {
        if (!this.released && this.handler != null) {
            CollectEvent event = new CollectEvent();
            event.eventType = 4;
            event.errorCode = String.valueOf(code);
            if (map != null && map.containsKey("createTime")) {
                event.errorMsg = (String) map.get("createTime");
            }
            Message msg = Message.obtain();
            msg.what = MSG_EVENT;
            msg.obj = event;
            if (this.handler != null) {
                this.handler.sendMessage(msg);
            }
        }
    }

    /**
     * initSession runs first so that playId is available. The listener is only registered when the
     * kit exists and playId is non-empty, and release removes it by that same playId.
     */
    public final void attachKit() {
        this.reporter.initSession();
        this.spmKit = WSSPMKit.getKit();
        if (this.spmKit != null && !TextUtils.isEmpty(this.reporter.streamInfo.playId)) {
            this.spmKit.addReportListener(this.reporter.streamInfo.playId, this);
        }
    }

    @Override
    public final void onBufferEndListener() {
        if (!this.released && this.handler != null) {
            this.handler.sendEmptyMessage(MSG_BUFFER_END);
        }
    }

    /**
     * Posting keeps buffer handling on the collect thread, where startBuffering filters duplicate
     * starts.
     */
    @Override
    public final void onBufferStartListener() {
        if (!this.released && this.handler != null) {
            this.handler.sendEmptyMessage(MSG_BUFFER_START);
        }
    }

    /**
     * The frame values are written on the caller's thread before posting. The third argument is
     * stored in bitrate and reported as "bit".
     */
    @Override
    public final void onFrameRenderListener(int width, int height, int bitrate) {
        if (!this.released && this.handler != null) {
            this.frameWidth = width;
            this.frameHeight = height;
            this.bitrate = bitrate;
            this.handler.sendEmptyMessage(MSG_FRAME_RENDER);
        }
    }

    @Override
    public final void onPacketArrListener() {
        if (!this.released && this.handler != null) {
            this.handler.sendEmptyMessage(MSG_PACKET_ARR);
        }
    }

    @Override
    public final void onSeekListener() {
        // Seeks on live streams are dropped here because they have no position to report.
        if (!this.released && this.handler != null && !this.isLive) {
            this.handler.sendEmptyMessage(MSG_SEEK);
        }
    }

    @Override
    public final void onStateChangeListener(PlayerState state, ExceptionArg... exceptionArgs) {
        if (!this.released && this.handler != null && state != null) {
            // The exceptions are posted before the state message, so their EXCEPTION events
            // precede the STATE_CHANGE to ERR.
            if (state == PlayerState.ERR && exceptionArgs != null && exceptionArgs.length > 0) {
                Message msg = Message.obtain();
                msg.obj = exceptionArgs;
                msg.what = MSG_EXCEPTIONS;
                this.handler.sendMessage(msg);
            }
            if (state == PlayerState.TERMINATE) {
                // Read on the caller's thread at once, before the queued state change and the
                // later stop report run.
                this.stopPosition = getPosition();
                LogManager.debug("[MONITOR]", "currentPlayPositionForStop: " + this.stopPosition);
            }
            // END is forwarded only for non-live streams; for a live stream it is dropped.
            if (state != PlayerState.END || !this.isLive) {
                Message msg2 = Message.obtain();
                msg2.what = MSG_STATE_CHANGE;
                msg2.obj = state;
                this.handler.sendMessage(msg2);
            }
        }
    }

    @Override
    public final void onStreamMetadataUpdate(StreamMetaData stream) {
        // Runs on the caller's thread and fills defaults in the caller's object. A duration of 0
        // keeps the previous duration, and an UNKNOWN type keeps the previous live flag.
        if (stream != null) {
            if (stream.playerInfo == null) {
                stream.playerInfo = "";
            }
            if (stream.streamProtocol == null) {
                stream.streamProtocol = "";
            }
            if (stream.streamType == null) {
                stream.streamType = StreamType.LIVE;
            }
            if (stream.channel == null) {
                stream.channel = "";
            }
            if (stream.refererUrl == null) {
                stream.refererUrl = "";
            }
            if (stream.duration != 0) {
                this.durationMs = stream.duration;
            }
            if (stream.streamType != StreamType.UNKNOWN) {
                this.isLive = stream.streamType == StreamType.LIVE;
            }
            applyMetaData(stream);
        }
    }

    @Override
    public final void onVideoReqListener(String url) {
        // An empty URL releases the collector at once on the caller's thread; otherwise
        // START_COLLECT carries the URL.
        if (TextUtils.isEmpty(url)) {
            LogManager.info("[MONITOR]", "SPM stop collect because of url is empty ");
            release();
        } else if (!this.released && this.handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_START_COLLECT;
            msg.obj = url;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public final void setExtConfCallback(ExtConfCallback callback) {
        // A null callback is ignored, so an earlier one stays set.
        if (this.reporter != null && callback != null) {
            this.reporter.extCallback = callback;
        }
    }

    @Override
    public final void setPlayerCollectCallback(IPlayerCollectCallback callback) {
        this.playerCallback = callback;
    }

    /**
     * Message payload for a single exception report; code and message default to "-1" and
     * "unknown".
     */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    static final class CollectEvent {
        public boolean mediaFlag = false;
        public String errorCode = "-1";
        public String errorMsg = "unknown";
        public int eventType;

        /**
         * Uses event type 3; an empty code or message keeps its default, e.g. ("", "TERMINATE")
         * gives "-1" and "TERMINATE".
         */
        public CollectEvent(String code, String msg) {
            this.eventType = 3;
            this.errorCode = TextUtils.isEmpty(code) ? this.errorCode : code;
            this.errorMsg = TextUtils.isEmpty(msg) ? this.errorMsg : msg;
        }

        /**
         * Leaves eventType at 0 until the caller sets it; the report paths set it to 4.
         */
        public CollectEvent() {
        }
    }

    /**
     * Runs every 100 ms after the first frame render and adds 100 ms of play time while collecting
     * and playing. It takes the instance lock that reportCycle uses when it reads and resets
     * cycleCounter.
     */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    final class PlaybackTicker implements Runnable {
        private PlaybackTicker() {
        }

        @Override
        public final void run() {
            if (MediaCollector.this.collecting && MediaCollector.this.playingFlag == 1) {
                synchronized (MediaCollector.this) {
                    MediaCollector.this.cycleCounter += 100;
                    MediaCollector.this.totalCounter += 100;
                }
            }
        }
    }

    /**
     * Scheduled on SchedulerPool; its run only forwards to the handler, so the report itself is
     * built on the collect thread.
     */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    final class CycleReporter implements Runnable {
        private CycleReporter() {
        }

        /**
         * Posts MSG_CYCLE, whose handler calls reportCycle with stopPosition and no list.
         */
        final void reportCycleNow() {
            MediaCollector.this.handler.sendEmptyMessage(MSG_CYCLE);
        }

        /**
         * Pauses the sampler while the averages are read, and reset for a dispatched cycle, under
         * its lock, then reschedules it on every call. An explicit position above 0 takes priority. Without one,
         * and without a callback, playProc is left unset.
         */
        final void reportCycle(long position, List<Object> eventList) {
            String posStr;
            MediaEvent event = new MediaEvent();
            // The cache, playing flag and network are read before the sampler lock is taken.
            event.cache = MediaCollector.this.getCacheSize();
            event.playing = MediaCollector.this.playingFlag;
            event.devNet = NetworkUtils.getInstance().getNetworkType();
            synchronized (MediaCollector.this.bitrateSampler) {
                if (!(MediaCollector.this.bitrateFuture == null || MediaCollector.this.bitrateFuture.isCancelled())) {
                    MediaCollector.this.bitrateFuture.cancel(true);
                }
                // Averages are formatted through TextUtil.formatDouble; with no samples both
                // report 0.0.
                event.afps = TextUtil.formatDouble(MediaCollector.this.bitrateSampler.averageFrameRate());
                event.abit = TextUtil.formatDouble(MediaCollector.this.bitrateSampler.averageBitrate());
                if (eventList == null) {
                    MediaCollector.this.bitrateSampler.reset();
                }
            }
            // Example: position 42000 on a 60000 ms VOD gives "42000/60000", and a live stream
            // gives "0/0".
            if (position > 0) {
                posStr = MediaCollector.this.formatPosition(position);
                event.playProc = posStr;
            } else if (MediaCollector.this.playerCallback != null) {
                posStr = MediaCollector.this.formatPosition(MediaCollector.this.getPosition());
                event.playProc = posStr;
            }
            // Example: 29 s of play gives playTime 29000 and, on a dispatched cycle, resets it to
            // 0, while playTotal keeps growing.
            synchronized (MediaCollector.this) {
                event.playTime = MediaCollector.this.cycleCounter;
                if (eventList == null) {
                    MediaCollector.this.cycleCounter = 0;
                }
                event.playTotal = MediaCollector.this.totalCounter;
            }
            if (eventList == null) {
                MediaCollector.this.dispatchEvent("CYCLE_REC", event);
                // cycleDone is set only on the dispatched path and stops terminateSession and
                // finishSession from adding another cycle in this window.
                MediaCollector.this.flags.cycleDone = true;
            } else {
                MediaCollector.this.eventId = MediaCollector.this.sendListEvent(eventList, "CYCLE_REC", event, MediaCollector.this.eventId);
            }
            // Restarts sampling at once with a 1000 ms period; the cancelled future above is
            // replaced.
            MediaCollector.this.bitrateFuture = SchedulerPool.getInstance().scheduleRepeating(MediaCollector.this.bitrateSampler, 0, 1000L);
        }

        @Override
        public final void run() {
            // Stays silent before VIDEO_REQ and after release.
            if (!MediaCollector.this.collecting || MediaCollector.this.released) {
                return;
            }
            if (MediaCollector.this.handler != null) {
                reportCycleNow();
            }
        }
    }

    /**
     * Collects one bitrate and frame-rate sample per second while playing; the cycle report turns
     * the sums into averages, e.g. 800000 and 1200000 average to 1000000.0.
     */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    final class BitrateSampler implements Runnable {
        private volatile long bitrateSum;
        private volatile double fpsSum;
        private int bitrateCount;
        private int fpsCount;

        private BitrateSampler() {
        }

        /**
         * Zeroes sums and counts under the same lock run uses, so no sample can land halfway
         * through.
         */
        final void reset() {
            synchronized (this) {
                this.fpsSum = 0.0d;
                this.bitrateSum = 0;
                this.bitrateCount = 0;
                this.fpsCount = 0;
            }
        }

        public final double averageBitrate() {
            // Returns 0.0 before any sample, which avoids dividing by zero.
            if (((double) this.bitrateCount) > 0.0d) {
                return (1.0d * ((double) this.bitrateSum)) / ((double) this.bitrateCount);
            }
            return 0.0d;
        }

        public final double averageFrameRate() {
            if (this.fpsCount > 0) {
                return this.fpsSum / ((double) this.fpsCount);
            }
            return 0.0d;
        }

        @Override
        public final void run() {
            double fps;
            synchronized (this) {
                // Samples only while playing, so pauses and stalls do not lower the averages.
                if (MediaCollector.this.playingFlag == 1) {
                    long bps = MediaCollector.this.getBitrate();
                    // Negative readings are skipped and not counted; a 0 from a failed read is
                    // counted.
                    if (bps >= 0) {
                        this.bitrateSum += bps;
                        this.bitrateCount++;
                    }
                    fps = MediaCollector.this.getFrameRate();
                    if (fps >= 0.0d) {
                        this.fpsSum += fps;
                        this.fpsCount++;
                    }
                }
            }
        }

    }

    /**
     * cycleDone, manualExit and errorExit record whether a cycle or exit was dispatched in the
     * current window. buffering and bufferRecovered track whether a started stall has ended.
     */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    final class SessionFlags {
        boolean cycleDone;
        boolean manualExit;
        boolean errorExit;
        boolean buffering;
        boolean bufferRecovered;

        /**
         * Clears the same fields that resetFlags clears and likewise restarts bufferStartTime
         * while buffering.
         */
        private void resetSession() {
            this.cycleDone = false;
            this.manualExit = false;
            this.errorExit = false;
            if (this.buffering) {
                MediaCollector.this.bufferStartTime = System.currentTimeMillis();
            }
        }

        private SessionFlags() {
        }
    }

    /**
     * The code becomes the stpRsn of PLAY_STOP; handleExit treats 0 as a manual exit and any other
     * code as an error exit.
     */
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    enum ExitReason {
        MANUAL_EXIT(0),
        EXCEPTION_EXIT(2);

        final int code;

        private int getCode() {
            return this.code;
        }

        private ExitReason(int code) {
            this.code = code;
        }
    }

    // Buffering states kept as plain ints
    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    static final class BufferStatus {
        /**
         * bufferStatus starts at IDLE (2); startBuffering sets BUFFERING (1) and endBuffering sets
         * it back to IDLE.
         */
        public static final int BUFFERING = 1;
        public static final int IDLE = 2;
        /**
         * values hands out a clone, so callers cannot modify this shared array.
         */
        private static final int[] VALUES = {1, 2};

        private BufferStatus(String s, int n) {
        }

        private static int[] values() {
            return VALUES.clone();
        }
    }
}

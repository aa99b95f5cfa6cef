/*
 * Collects a playback session's media events into a queue and turns them into report maps handed
 * to PlayerLogManager. initSession creates the PlayReport that reports are built from;
 * startReporting and updateStreamMeta dereference it directly, so initSession must run before
 * them. startReporting schedules this object as a repeating task whose every run calls the
 * heartbeat listener, and stopReporting cancels that timer, pushes parked events into the queue
 * and drains the queue into a single report. reportEvent numbers each event and attaches the ext
 * callback's content, then either queues the event or parks it in pendingEvents while it is marked
 * ended.
 */
package com.alberio.apm.media.collect;

import android.text.TextUtils;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.apm.media.event.MediaEvent;
import com.alberio.apm.media.event.PlayReport;
import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.playerlog.PlayerLogManager;
import com.alberio.apm.media.queue.EventCallback;
import com.alberio.apm.media.queue.EventQueue;
import com.alberio.apm.media.queue.PooledEvent;
import com.alberio.apm.media.support.Formatter;
import com.alberio.apm.media.support.LogFormatter;
import com.alberio.apm.media.support.SchedulerPool;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class EventReporter implements Reporter, EventCallback, Runnable {
    /**
     * Timer period in milliseconds used when intervalMs is not positive.
     */
    private static final int DEFAULT_INTERVAL_MS = 30000;
    public static final int DEFAULT_LEVEL = 0;
    private static final int INITIAL_COUNT = 0;
    public final ReportConfig config;
    /**
     * Holds pooled wrappers. accept enqueues them, and each drain loop copies a wrapper's data and
     * then recycles the wrapper.
     */
    final EventQueue eventQueue;
    public PlayReport streamInfo;
    final SchedulerPool scheduler;
    ScheduledFuture<?> timer;
    private final int sessionId;
    /**
     * Last event id handed out. reportEvent and recordEvent pre-increment it, so the first event
     * gets id 1; appendEvent reads it but never advances it.
     */
    private int eventSeq = INITIAL_COUNT;
    HeartbeatListener heartbeatListener;
    private int logLevel = 0;
    IPlayerCollectInterface.ExtConfCallback extCallback;
    int intervalMs = DEFAULT_INTERVAL_MS;
    private final Formatter timeSource;
    /**
     * Events flagged ended wait here until flushPending moves them into the queue.
     */
    private List<MediaEvent> pendingEvents = new ArrayList<>();

    EventReporter(int sessionId, ReportConfig config) {
        this.sessionId = sessionId;
        this.config = config;
        this.eventQueue = new EventQueue();
        // With the field initialised to DEFAULT_INTERVAL_MS this keeps 30000; the check only
        // matters if that initial value is zero or negative.
        this.intervalMs = this.intervalMs > 0 ? this.intervalMs : DEFAULT_INTERVAL_MS;
        this.scheduler = SchedulerPool.getInstance();
        // A missing config or a level of zero or below keeps the default level of 0.
        if (config != null && config.reportLogLevel > 0) {
            this.logLevel = config.reportLogLevel;
        }
        this.timeSource = new LogFormatter();
    }

    /**
     * Asks the callback for extra content using the event id and the name mapped to an EventType;
     * gives an empty string when no callback is set.
     */
    private String extConfContent(int id, String name) {
        if (this.extCallback != null) {
            return this.extCallback.onExtContCallback(id, toEventType(name));
        }
        return "";
    }

    private Map<String, Object> buildReport(List<Object> list) {
        return this.streamInfo.buildReportMap(list);
    }

    private static void reportLog(Map<String, Object> map) {
        if (map != null) {
            LogManager.debug("[MONITOR]", "report log: " + map.toString());
            PlayerLogManager.getInstance().saveAndReport(map);
        }
    }

    private void setExtCallback(IPlayerCollectInterface.ExtConfCallback callback) {
        this.extCallback = callback;
    }

    /**
     * Any name not listed, such as "EXCEPTION", maps to UNKNOWN.
     */
    private static IPlayerCollectInterface.EventType toEventType(String name) {
        switch (name) {
            case "PACKET_ARR":
                return IPlayerCollectInterface.EventType.PACKET_ARR;
            case "FRAME_RENDER":
                return IPlayerCollectInterface.EventType.FRAME_RENDER;
            case "VIDEO_REQ":
                return IPlayerCollectInterface.EventType.VIDEO_REQ;
            case "CYCLE_REC":
                return IPlayerCollectInterface.EventType.CYCLE_REC;
            case "PLAY_STOP":
                return IPlayerCollectInterface.EventType.PLAY_STOP;
            case "BUFFER_INTV":
                return IPlayerCollectInterface.EventType.BUTTER_INTV;
            case "BUFFER_START":
                return IPlayerCollectInterface.EventType.BUFFER_START;
            case "BUFFER_END":
                return IPlayerCollectInterface.EventType.BUFFER_END;
            case "STATE_CHANGE":
                return IPlayerCollectInterface.EventType.STATE_CHANGE;
            case "SEEK":
                return IPlayerCollectInterface.EventType.SEEK;
        }
        return IPlayerCollectInterface.EventType.UNKNOWN;
    }

    /**
     * Takes the same steps as reportEvent, with the ended check written the other way round.
     */
    private void recordEvent(String eventType, MediaEvent event) {
        if (event == null) {
            event = new MediaEvent();
        }
        event.logLvl = this.logLevel;
        event.event = eventType;
        int i = this.eventSeq + 1;
        this.eventSeq = i;
        event.eventId = i;
        // EXCEPTION events skip the callback, so their extCont stays whatever the caller set.
        if (!eventType.equals("EXCEPTION")) {
            event.extCont = extConfContent(this.eventSeq, eventType);
        }
        event.sesTime = System.currentTimeMillis();
        LogManager.debug("[MONITOR]", "report single event current sessionId: " + this.sessionId + " event: " + event.toString());
        // Parked events carry earlier ids, so they are released first and reach the queue ahead of
        // this one.
        if (!event.ended) {
            flushPending();
            accept(event);
        } else {
            this.pendingEvents.add(event);
        }
    }

    private List<Object> takeAllEvents() {
        return this.eventQueue.toList();
    }

    /**
     * Stamps an event into the caller's list instead of the queue and leaves eventSeq unchanged. A
     * seqId of -1 means eventSeq + 1, and the return value is the next id for chaining: with
     * eventSeq 4 and seqId -1 the event gets id 5 and 6 is returned, which the caller passes as
     * seqId for the next event.
     */
    public final int appendEvent(List<Object> list, String eventName, MediaEvent event, int seqId) {
        if (event == null) {
            event = new MediaEvent();
        }
        event.logLvl = this.logLevel;
        event.event = eventName;
        if (seqId == -1) {
            seqId = this.eventSeq + 1;
        }
        event.eventId = seqId;
        if (!eventName.equals("EXCEPTION")) {
            event.extCont = extConfContent(seqId, eventName);
        }
        event.sesTime = System.currentTimeMillis();
        list.add(event);
        return seqId + 1;
    }

    /**
     * Empties the queue into a new list of raw event data and returns the pooled wrappers to their
     * pool.
     */
    private List<Object> drainEvents() {
        List<Object> result = new ArrayList<>();
        while (true) {
            PooledEvent pooledEvent = this.eventQueue.poll();
            if (pooledEvent == null) break;
            result.add(pooledEvent.data);
            PooledEvent.recycle(pooledEvent);
        }
        return result;
    }

    /**
     * Drains the queue only when streamInfo exists; with no streamInfo the queued events stay
     * where they are. An empty queue produces no report, and otherwise every drained event goes
     * into one map.
     */
    private void flushEvents() {
        Map buildReportMap = null;
        if (this.streamInfo != null) {
            List list = new ArrayList();
            while (true) {
                PooledEvent pooledEvent = this.eventQueue.poll();
                if (pooledEvent == null) {
                    break;
                }
                list.add(pooledEvent.data);
                PooledEvent.recycle(pooledEvent);
            }
            if (list.size() > 0) {
                buildReportMap = this.streamInfo.buildReportMap(list);
            }
        }
        if (buildReportMap != null) {
            LogManager.debug("[MONITOR]", "report log: " + buildReportMap.toString());
            PlayerLogManager.getInstance().saveAndReport(buildReportMap);
        }
    }

    private String getSessionTag() {
        return this.streamInfo.playId;
    }

    /**
     * Events recorded while no callback was set have an empty extCont, so the callback is asked
     * again here before each event is queued. The list is cleared only after the loop, because
     * accept never touches pendingEvents.
     */
    private void flushPending() {
        for (MediaEvent event : this.pendingEvents) {
            if (TextUtils.isEmpty(event.extCont) && !event.event.equals("EXCEPTION")) {
                event.extCont = extConfContent(event.eventId, event.event);
            }
            accept(event);
        }
        this.pendingEvents.clear();
    }

    private void triggerHeartbeat() {
        if (this.heartbeatListener != null) {
            this.heartbeatListener.onHeartbeat();
        }
    }

    /**
     * Drains the queue the same way flushEvents does but returns the map instead of sending it;
     * returns null when streamInfo is missing or the queue was empty.
     */
    private Map<String, Object> drainStreamReport() {
        if (this.streamInfo != null) {
            List<Object> list = new ArrayList<>();
            while (true) {
                PooledEvent pooledEvent = this.eventQueue.poll();
                if (pooledEvent == null) {
                    break;
                }
                list.add(pooledEvent.data);
                PooledEvent.recycle(pooledEvent);
            }
            if (list.size() > 0) {
                return this.streamInfo.buildReportMap(list);
            }
        }
        return null;
    }

    @Override
    public final void accept(Object obj) {
        this.eventQueue.enqueue(PooledEvent.obtain(obj));
    }

    @Override
    public final void initSession() {
        // Each call replaces the PlayReport, so earlier stream metadata is dropped while already
        // queued events stay in the queue.
        this.streamInfo = new PlayReport(this.config);
    }

    @Override
    public final void run() {
        notifyTick();
    }

    private void notifyTick() {
        if (this.heartbeatListener != null) {
            this.heartbeatListener.onHeartbeat();
        }
    }

    @Override
    public final void updateStreamMeta(IPlayerCollectInterface.StreamMetaData streamMetaData) {
        PlayReport playReport = this.streamInfo;
        if (streamMetaData != null) {
            if (TextUtils.isEmpty(streamMetaData.streamProtocol) || "unknown".equalsIgnoreCase(streamMetaData.streamProtocol)) {
                // 根据播放地址推断协议
                String streamUrl = playReport.streamUrl;
                boolean isLive = streamMetaData.streamType == IPlayerCollectInterface.StreamType.LIVE;
                String protocol = "unknown";
                if (!TextUtils.isEmpty(streamUrl)) {
                    if (streamUrl.length() > 5 && "rtmp:".equalsIgnoreCase(streamUrl.substring(0, 5))) {
                        protocol = "RTMP";
                    } else {
                        int dotIndex = streamUrl.lastIndexOf('.');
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
                            }
                        }
                    }
                }
                playReport.streamProtocol = protocol;
            } else {
                playReport.streamProtocol = streamMetaData.streamProtocol;
            }
            // UNKNOWN keeps the previous streamType; LIVE and any type not listed become "live".
            if (streamMetaData.streamType != IPlayerCollectInterface.StreamType.UNKNOWN) {
                String streamType;
                switch (streamMetaData.streamType) {
                    case ADS:
                        streamType = "ads";
                        break;
                    case PLAYBACK:
                        streamType = "playback";
                        break;
                    case VOD:
                        streamType = "vod";
                        break;
                    default:
                        streamType = "live";
                        break;
                }
                playReport.streamType = streamType;
            }
            // channel and playerInfo ignore empty and "unknown" values, while refererUrl ignores
            // only empty ones.
            if (!TextUtils.isEmpty(streamMetaData.channel) && !"unknown".equalsIgnoreCase(streamMetaData.channel)) {
                playReport.channel = streamMetaData.channel;
            }
            if (!TextUtils.isEmpty(streamMetaData.refererUrl)) {
                playReport.refererUrl = streamMetaData.refererUrl;
            }
            if (!TextUtils.isEmpty(streamMetaData.playerInfo) && !"unknown".equalsIgnoreCase(streamMetaData.playerInfo)) {
                playReport.playerInfo = streamMetaData.playerInfo;
            }
        }
    }

    @Override
    public final void startReporting(String url) {
        // The URL is stored before the timer starts, so a later updateStreamMeta call can infer
        // the protocol from it.
        this.streamInfo.streamUrl = url;
        this.timer = this.scheduler.scheduleRepeating(this, this.intervalMs, this.intervalMs);
    }

    @Override
    public final void reportEvent(String eventType, MediaEvent event) {
        if (event == null) {
            event = new MediaEvent();
        }
        event.logLvl = this.logLevel;
        event.event = eventType;
        int i = this.eventSeq + 1;
        this.eventSeq = i;
        event.eventId = i;

        if (!eventType.equals("EXCEPTION")) {
            event.extCont = extConfContent(this.eventSeq, eventType);
        }

        event.sesTime = System.currentTimeMillis();
        LogManager.debug("[MONITOR]", "report single event current sessionId: " + this.sessionId + " event: " + event.toString());

        // Ended events are parked rather than queued, and the next non-ended event or
        // stopReporting releases them.
        if (event.ended) {
            this.pendingEvents.add(event);
        } else {
            flushPending();
            accept(event);
        }
    }

    @Override
    public final void setHeartbeatListener(HeartbeatListener heartbeatListener) {
        this.heartbeatListener = heartbeatListener;
    }

    @Override
    public final void stopReporting() {
        // The timer is cancelled first so no heartbeat fires during the final flush. Parked events
        // are queued before flushEvents so they end up in the last report, and extCallback is
        // cleared last because flushPending may still call it.
        if (this.timer != null) {
            this.timer.cancel(true);
        }
        flushPending();
        flushEvents();
        this.extCallback = null;
    }
}

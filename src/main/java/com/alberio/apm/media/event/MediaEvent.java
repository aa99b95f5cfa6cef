/*
 * Holds one media playback log event as a set of public fields and renders it as text in two
 * forms: a brace-wrapped "key: value" summary (toString and describe) and a line of double-quoted,
 * tab-separated values (toTsvLine and toTsvLineCopy). Every renderer first writes event, eventId,
 * sesTime and logLvl. It then switches on the event string to choose which further fields follow
 * and in what order. A name outside the eleven handled ones makes every renderer return an empty
 * string. The renderers only read fields, so they can be called in any order and any number of
 * times; the private setters and getters just copy values in and out.
 */
package com.alberio.apm.media.event;

import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * @desc: 媒资事件日志实体
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public class MediaEvent {

    /**
     * Drives the layout of every renderer. The default "unknown" matches no case, so an event
     * whose name is never set renders as an empty string. It must not be null, because a Java
     * switch on a null String throws NullPointerException.
     */
    public String event = "unknown";

    /**
     * Always written as the fourth value of the common prefix, after sesTime; it starts at 1 when
     * nothing assigns it.
     */
    public int logLvl = 1;

    /**
     * eventId and sesTime are the second and third values of the common prefix for every handled
     * event, so they show up even when all event-specific fields keep their defaults.
     */
    public int eventId;
    public long sesTime;

    /**
     * Written for BUFFER_START, BUFFER_END, BUFFER_INTV, STATE_CHANGE, VIDEO_REQ, PLAY_STOP and
     * CYCLE_REC. It is appended as is, so a null would print as the text null, unlike extCont.
     */
    public String devNet = "";
    /**
     * Written for the three buffer events, SEEK, STATE_CHANGE, CYCLE_REC and FRAME_RENDER; SEEK
     * puts it first in its layout.
     */
    public long cache;
    /**
     * Written only for BUFFER_END, BUFFER_INTV, PACKET_ARR and FRAME_RENDER; BUFFER_START does not
     * carry it.
     */
    public int loadTime;

    /**
     * resolution and bit appear only in the FRAME_RENDER layout. The default "-1,-1" is written
     * verbatim, comma included, inside one quoted TSV column, so the comma does not split it.
     */
    public String resolution = "-1,-1";
    public int bit;

    /**
     * Written for every handled event except EXCEPTION. TextUtils.isEmpty treats null and ""
     * alike, so either value prints nothing in the summaries and a pair of quote characters in
     * TSV, which keeps the column count fixed.
     */
    public String extCont = "";
    /**
     * Written for BUFFER_START, BUFFER_END, BUFFER_INTV and CYCLE_REC.
     */
    public int playing;

    /**
     * playTime, afps and abit appear only in the CYCLE_REC layout; afps and abit are strings that
     * default to "0".
     */
    public long playTime;
    public String afps = "0";
    public String abit = "0";
    /**
     * playProc is written for SEEK, PLAY_STOP and CYCLE_REC and is stored verbatim, defaulting to
     * "0/0"; playTotal is written for STATE_CHANGE, PLAY_STOP and CYCLE_REC.
     */
    public String playProc = "0/0";
    public long playTotal;

    /**
     * reqType, errType, errAbs and errRsn appear only in the EXCEPTION layout, in the order
     * errType, reqType, errAbs, errRsn. An unset EXCEPTION therefore prints 0, media, -1 and
     * unknown.
     */
    public String reqType = "media";
    public int errType;
    public String errAbs = "-1";
    public String errRsn = "unknown";

    /**
     * current and origin appear only for STATE_CHANGE, where origin is written before current even
     * though current is declared first.
     */
    public int current;
    public int origin;

    /**
     * Written only for PLAY_STOP, as the last value of that layout.
     */
    public int stpRsn;

    /**
     * Read and written only by markEnded and isEnded; none of the renderers output it.
     */
    public boolean ended = false;

    /**
     * Builds a readable summary by appending the common prefix, then the event's own fields, then
     * ", }". For example, SEEK with eventId 3, sesTime 1000 and every other field at its default
     * gives "{event: SEEK, eventId: 3, sesTime: 1000, logLvl: 1, cache: 0, extCont: , playProc:
     * 0/0, }". An unhandled name gives "".
     */
    @Override
    public String toString() {
        // The prefix ends with ", " so each case can begin with its first key without a leading
        // separator. It is thrown away when the switch reaches default.
        StringBuilder builder = new StringBuilder()
                .append("{")
                .append("event: ").append(this.event)
                .append(", eventId: ").append(this.eventId)
                .append(", sesTime: ").append(this.sesTime)
                .append(", logLvl: ").append(this.logLvl)
                .append(", ");
        // Each case appends only the keys that belong to that event name, separated by ", ", with
        // no separator after the last one; the closing suffix adds it.
        switch (this.event) {
            case "BUFFER_START":
                // BUFFER_START writes devNet, cache, playing and extCont; it lacks the loadTime
                // that the end and interval events add.
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", playing: ")
                        .append(this.playing)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            // BUFFER_END falls through, so it shares the BUFFER_INTV layout exactly.
            case "BUFFER_END":
            case "BUFFER_INTV":
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", playing: ")
                        .append(this.playing)
                        .append(", loadTime: ")
                        .append(this.loadTime)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            case "SEEK":
                // SEEK has no devNet and starts with cache.
                builder.append("cache: ")
                        .append(this.cache)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "")
                        .append(", playProc: ")
                        .append(this.playProc);
                break;
            case "EXCEPTION":
                // The only layout without extCont; it carries the four request and error fields
                // instead.
                builder.append("errType: ")
                        .append(this.errType)
                        .append(", reqType: ")
                        .append(this.reqType)
                        .append(", errAbs: ")
                        .append(this.errAbs)
                        .append(", errRsn: ")
                        .append(this.errRsn);
                break;
            case "STATE_CHANGE":
                // STATE_CHANGE writes origin before current and ends with playTotal.
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", origin: ")
                        .append(this.origin)
                        .append(", current: ")
                        .append(this.current)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "")
                        .append(", playTotal: ")
                        .append(this.playTotal);
                break;
            case "PACKET_ARR":
                // PACKET_ARR writes only loadTime and extCont after the prefix.
                builder.append("loadTime: ")
                        .append(this.loadTime)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            case "VIDEO_REQ":
                // VIDEO_REQ writes only devNet and extCont after the prefix.
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            case "PLAY_STOP":
                // PLAY_STOP ends with stpRsn, the only place that field is written.
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "")
                        .append(", playProc: ")
                        .append(this.playProc)
                        .append(", playTotal: ")
                        .append(this.playTotal)
                        .append(", stpRsn: ")
                        .append(this.stpRsn);
                break;
            case "CYCLE_REC":
                // The widest layout, with nine keys after the prefix: devNet, cache, playTime,
                // playing, afps, abit, extCont, playProc and playTotal.
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", playTime: ")
                        .append(this.playTime)
                        .append(", playing: ")
                        .append(this.playing)
                        .append(", afps: ")
                        .append(this.afps)
                        .append(", abit: ")
                        .append(this.abit)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "")
                        .append(", playProc: ")
                        .append(this.playProc)
                        .append(", playTotal: ")
                        .append(this.playTotal);
                break;
            case "FRAME_RENDER":
                // The only layout that writes resolution and bit.
                builder.append("resolution: ")
                        .append(this.resolution)
                        .append(", bit: ")
                        .append(this.bit)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", loadTime: ")
                        .append(this.loadTime)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            default:
                // Returns an empty string rather than the prefix alone, so a caller cannot tell an
                // unhandled name from an empty event by output length.
                return "";
        }
        // Closes the braces after a trailing comma and space, so every non-empty result ends with
        // ", }".
        builder.append(", }");
        return builder.toString();
    }

    /**
     * Builds one row of double-quoted values separated by tabs, with no trailing tab and no line
     * terminator. Column order per event matches the key order of toString. For example,
     * PACKET_ARR with eventId 7, sesTime 50, loadTime 120 and empty extCont gives "PACKET_ARR",
     * "7", "50", "1", "120" and "" joined by tabs, six columns in all.
     */
    private String toTsvLine() {
        // The prefix ends with a tab. Every case appends at least one column, so the row never
        // ends in a tab.
        StringBuilder builder = new StringBuilder()
                .append("\"")
                .append(this.event)
                .append("\"")
                .append("\t")
                .append("\"")
                .append(this.eventId)
                .append("\"")
                .append("\t")
                .append("\"")
                .append(this.sesTime)
                .append("\"")
                .append("\t")
                .append("\"")
                .append(this.logLvl)
                .append("\"")
                .append("\t");
        // Each case appends its columns as quote, value, quote, with a tab only between columns.
        // BUFFER_START has eight columns in total and CYCLE_REC has thirteen.
        switch (this.event) {
            case "BUFFER_START":
                // Quotes are appended both as the char '"' and as the string "\""; both add the
                // same single character.
                builder.append('"')
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playing)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            // Falls through, so BUFFER_END and BUFFER_INTV produce identical columns: devNet,
            // cache, playing, loadTime and extCont.
            case "BUFFER_END":
            case "BUFFER_INTV":
                builder.append('"')
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playing)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.loadTime)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            case "SEEK":
                // SEEK places extCont between cache and playProc, so here the extCont column is
                // not the last one.
                builder.append('"')
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"")
                        .append("\t")
                        .append("\"")
                        .append(this.playProc)
                        .append('"');
                break;
            case "EXCEPTION":
                // Numeric errType is quoted like the strings, so every column, numeric or not, is
                // wrapped in quotes.
                builder.append("\"")
                        .append(this.errType)
                        .append("\"")
                        .append("\t")
                        .append("\"")
                        .append(this.reqType)
                        .append("\"")
                        .append("\t")
                        .append("\"")
                        .append(this.errAbs)
                        .append("\"")
                        .append("\t")
                        .append("\"")
                        .append(this.errRsn)
                        .append("\"");
                break;
            case "STATE_CHANGE":
                // STATE_CHANGE writes six columns after the prefix, with playTotal last after
                // extCont.
                builder.append('"')
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.origin)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.current)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"")
                        .append("\t")
                        .append("\"")
                        .append(this.playTotal)
                        .append('"');
                break;
            case "PACKET_ARR":
                builder.append("\"")
                        .append(this.loadTime)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            case "VIDEO_REQ":
                builder.append("\"")
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            case "PLAY_STOP":
                builder.append("\"")
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"")
                        .append("\t")
                        .append("\"")
                        .append(this.playProc)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playTotal)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.stpRsn)
                        .append('"');
                break;
            case "CYCLE_REC":
                // Thirteen columns in total: the four prefix values plus devNet, cache, playTime,
                // playing, afps, abit, extCont, playProc and playTotal.
                builder.append("\"")
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playTime)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playing)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.afps)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.abit)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"")
                        .append("\t")
                        .append("\"")
                        .append(this.playProc)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playTotal)
                        .append('"');
                break;
            case "FRAME_RENDER":
                // The resolution string keeps its internal comma inside a single quoted column,
                // for example "-1,-1".
                builder.append("\"")
                        .append(this.resolution)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.bit)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.loadTime)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            default:
                // An unhandled name yields "" instead of the four-column prefix.
                return "";
        }
        return builder.toString();
    }

    /**
     * Produces, for every event, exactly the same text as toTsvLine: the same quoted prefix, the
     * same per-event columns and order, and the same empty result for unhandled names.
     */
    private String toTsvLineCopy() {
        StringBuilder builder = new StringBuilder()
                .append("\"")
                .append(this.event)
                .append("\"")
                .append("\t")
                .append("\"")
                .append(this.eventId)
                .append("\"")
                .append("\t")
                .append("\"")
                .append(this.sesTime)
                .append("\"")
                .append("\t")
                .append("\"")
                .append(this.logLvl)
                .append("\"")
                .append("\t");
        // Same per-event layouts as the other TSV builder, checked case by case; BUFFER_END again
        // falls through to BUFFER_INTV.
        switch (this.event) {
            case "BUFFER_START":
                builder.append('"')
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playing)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            case "BUFFER_END":
            case "BUFFER_INTV":
                builder.append('"')
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playing)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.loadTime)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            case "SEEK":
                builder.append('"')
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"")
                        .append("\t")
                        .append("\"")
                        .append(this.playProc)
                        .append('"');
                break;
            case "EXCEPTION":
                builder.append("\"")
                        .append(this.errType)
                        .append("\"")
                        .append("\t")
                        .append("\"")
                        .append(this.reqType)
                        .append("\"")
                        .append("\t")
                        .append("\"")
                        .append(this.errAbs)
                        .append("\"")
                        .append("\t")
                        .append("\"")
                        .append(this.errRsn)
                        .append("\"");
                break;
            case "STATE_CHANGE":
                builder.append('"')
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.origin)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.current)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"")
                        .append("\t")
                        .append("\"")
                        .append(this.playTotal)
                        .append('"');
                break;
            case "PACKET_ARR":
                builder.append("\"")
                        .append(this.loadTime)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            case "VIDEO_REQ":
                builder.append("\"")
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            case "PLAY_STOP":
                builder.append("\"")
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"")
                        .append("\t")
                        .append("\"")
                        .append(this.playProc)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playTotal)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.stpRsn)
                        .append('"');
                break;
            case "CYCLE_REC":
                builder.append("\"")
                        .append(this.devNet)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playTime)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playing)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.afps)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.abit)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"")
                        .append("\t")
                        .append("\"")
                        .append(this.playProc)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.playTotal)
                        .append('"');
                break;
            case "FRAME_RENDER":
                builder.append("\"")
                        .append(this.resolution)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.bit)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.cache)
                        .append('"')
                        .append("\t")
                        .append("\"")
                        .append(this.loadTime)
                        .append('"')
                        .append("\t")
                        .append(!TextUtils.isEmpty(this.extCont) ? "\"" + this.extCont + "\"" : "\"\"");
                break;
            default:
                // An unhandled name returns "" here as well.
                return "";
        }
        return builder.toString();
    }

    /**
     * Returns the same brace-wrapped summary as toString for every event, including "" for
     * unhandled names and the ", }" ending.
     */
    private String describe() {
        StringBuilder builder = new StringBuilder()
                .append("{")
                .append("event: ").append(this.event)
                .append(", eventId: ").append(this.eventId)
                .append(", sesTime: ").append(this.sesTime)
                .append(", logLvl: ").append(this.logLvl)
                .append(", ");
        // Same key sets and order as toString. EXCEPTION is again the only case without extCont.
        switch (this.event) {
            case "BUFFER_START":
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", playing: ")
                        .append(this.playing)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            case "BUFFER_END":
            case "BUFFER_INTV":
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", playing: ")
                        .append(this.playing)
                        .append(", loadTime: ")
                        .append(this.loadTime)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            case "SEEK":
                builder.append("cache: ")
                        .append(this.cache)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "")
                        .append(", playProc: ")
                        .append(this.playProc);
                break;
            case "EXCEPTION":
                builder.append("errType: ")
                        .append(this.errType)
                        .append(", reqType: ")
                        .append(this.reqType)
                        .append(", errAbs: ")
                        .append(this.errAbs)
                        .append(", errRsn: ")
                        .append(this.errRsn);
                break;
            case "STATE_CHANGE":
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", origin: ")
                        .append(this.origin)
                        .append(", current: ")
                        .append(this.current)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "")
                        .append(", playTotal: ")
                        .append(this.playTotal);
                break;
            case "PACKET_ARR":
                builder.append("loadTime: ")
                        .append(this.loadTime)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            case "VIDEO_REQ":
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            case "PLAY_STOP":
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "")
                        .append(", playProc: ")
                        .append(this.playProc)
                        .append(", playTotal: ")
                        .append(this.playTotal)
                        .append(", stpRsn: ")
                        .append(this.stpRsn);
                break;
            case "CYCLE_REC":
                builder.append("devNet: ")
                        .append(this.devNet)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", playTime: ")
                        .append(this.playTime)
                        .append(", playing: ")
                        .append(this.playing)
                        .append(", afps: ")
                        .append(this.afps)
                        .append(", abit: ")
                        .append(this.abit)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "")
                        .append(", playProc: ")
                        .append(this.playProc)
                        .append(", playTotal: ")
                        .append(this.playTotal);
                break;
            case "FRAME_RENDER":
                builder.append("resolution: ")
                        .append(this.resolution)
                        .append(", bit: ")
                        .append(this.bit)
                        .append(", cache: ")
                        .append(this.cache)
                        .append(", loadTime: ")
                        .append(this.loadTime)
                        .append(", extCont: ")
                        .append(!TextUtils.isEmpty(this.extCont) ? this.extCont : "");
                break;
            default:
                // An unhandled event name discards the prefix and returns "".
                return "";
        }
        // Same trailing ", }" as toString.
        builder.append(", }");
        return builder.toString();
    }

    /**
     * Changes only the second value of the common prefix; the layout chosen by event is
     * unaffected.
     */
    private void setEventId(int eventId) {
        this.eventId = eventId;
    }

    private int getEventId() {
        return this.eventId;
    }

    private void setSesTime(long sesTime) {
        this.sesTime = sesTime;
    }

    /**
     * Changing the name switches every renderer to a different set of fields; passing null makes
     * each renderer throw NullPointerException at its switch.
     */
    private void setEvent(String event) {
        this.event = event;
    }

    private String getEvent() {
        return this.event;
    }

    /**
     * Overrides the default of 1 written in the fourth prefix value.
     */
    private void setLogLvl(int logLvl) {
        this.logLvl = logLvl;
    }

    /**
     * cache is a long here and is printed in full decimal form by every renderer.
     */
    private void setCache(long cache) {
        this.cache = cache;
    }

    private void setLoadTime(int loadTime) {
        this.loadTime = loadTime;
    }

    private void setDevNet(String devNet) {
        this.devNet = devNet;
    }

    /**
     * Only FRAME_RENDER output reflects this value.
     */
    private void setResolution(String resolution) {
        this.resolution = resolution;
    }

    private void setBit(int bit) {
        this.bit = bit;
    }

    /**
     * Null is accepted here; all renderers treat it the same as an empty string.
     */
    private void setExtCont(String extCont) {
        this.extCont = extCont;
    }

    private String getExtCont() {
        return this.extCont;
    }

    /**
     * Only the buffer events and CYCLE_REC output this value.
     */
    private void setPlaying(int playing) {
        this.playing = playing;
    }

    private void setAfps(String afps) {
        this.afps = afps;
    }

    private void setAbit(String abit) {
        this.abit = abit;
    }

    /**
     * Stored verbatim; the renderers do not check its format, so any string replaces the "0/0"
     * default as is.
     */
    private void setPlayProc(String playProc) {
        this.playProc = playProc;
    }

    private void setPlayTotal(long playTotal) {
        this.playTotal = playTotal;
    }

    private void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    /**
     * This and the three error setters below affect output only when event is EXCEPTION.
     */
    private void setReqType(String reqType) {
        this.reqType = reqType;
    }

    private void setErrType(int errType) {
        this.errType = errType;
    }

    private void setErrAbs(String errAbs) {
        this.errAbs = errAbs;
    }

    private void setErrRsn(String errRsn) {
        this.errRsn = errRsn;
    }

    /**
     * current and origin are output only for STATE_CHANGE.
     */
    private void setCurrent(int current) {
        this.current = current;
    }

    private void setOrigin(int origin) {
        this.origin = origin;
    }

    /**
     * Only PLAY_STOP output includes this value.
     */
    private void setStpRsn(int stpRsn) {
        this.stpRsn = stpRsn;
    }

    /**
     * One-way flag: no method in this class sets it back to false.
     */
    private void markEnded() {
        ended = true;
    }

    /**
     * Reports the flag set by markEnded; it starts false for each new event.
     */
    private boolean isEnded() {
        return ended;
    }

}

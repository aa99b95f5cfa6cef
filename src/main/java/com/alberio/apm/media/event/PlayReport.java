/*
 * Builds the upload payload for one playback session. The constructor fixes a random play ID, a
 * session ID taken from PlayerIdentity, and the app key and CDN from the config. Stream fields are
 * filled from metadata, and buildReportMap gathers everything into a flat map. Events passed to
 * buildReportMap are written by buildAccessLog as tab-separated, quoted lines, one per MediaEvent,
 * with columns chosen by the event name. applyMetaData infers the protocol from streamUrl, so the
 * URL has to be set before metadata is applied for it to take part.
 */
package com.alberio.apm.media.event;

import android.text.TextUtils;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.apm.media.collect.ReportConfig;
import com.alberio.apm.media.support.MetaDataStore;
import com.alberio.apm.media.support.NetworkUtils;
import com.alberio.apm.media.support.TextUtil;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class PlayReport {
    //常见缺省值定义
    private static final String INVALID_VERSION = "0.0.0";
    /**
     * Sentinel for an unknown value: metadata strings equal to it, in any case, are ignored and
     * the current field is kept.
     */
    private static final String INVALID_STR = "unknown";
    //APP SDK应用信息
    private final PlayerIdentity appInfo;
    /**
     * Copied from the instanceId of the PlayerIdentity instance, while playId below is generated
     * fresh for every PlayReport.
     */
    private final String sessionId;
    private final int flags = 0;
    private String appKey;
    //播放器信息
    public String playerInfo = INVALID_STR;
    //平台
    private String platform = "Android";
    //设备相关：操作系统名称
    private String osName = INVALID_STR;
    //设备相关：操作系统版本号
    private String osVersion = INVALID_VERSION;
    //平台版本号
    private String platformVersion = INVALID_VERSION;
    public String channel = INVALID_STR;
    public String refererUrl = "";
    public String streamType = "live";
    public String streamUrl = "";
    public String streamProtocol = INVALID_STR;
    private String devModelDefault = INVALID_STR;
    private String devOSDefault = INVALID_STR;
    private String carrierDefault = INVALID_STR;
    private String cdnDefault = "";
    private String cdn = "";
    /**
     * type, codec and reportVersion are never changed here and are sent as-is under "type",
     * "codec" and "repVer".
     */
    private String type = "apm-media";
    private String codec = "gzip";
    private int reportVersion = 1;
    private long startTime;
    /**
     * 播放ID，每个实例随机生成
     */
    public final String playId;

    public PlayReport(ReportConfig config) {
        appInfo = PlayerIdentity.getInstance();
        this.sessionId = appInfo.instanceId;

        // An upper-cased random UUID, for example "3F2504E0-4F89-11D3-9A0C-0305E82C3301", so two
        // reports never share a play ID by design.
        playId = UUID.randomUUID().toString().toUpperCase();

        // With a null config, appKey stays null and cdn stays "", and both are still put into the
        // report map.
        if (config != null) {
            appKey = config.appId;
            cdn = config.cdn;
        }

    }

    private String getPlayId() {
        return playId;
    }

    private static String streamTypeName(IPlayerCollectInterface.StreamType type) {
        // Any constant other than the four listed, UNKNOWN included, maps to "live".
        switch (type) {
            case LIVE:
                return "live";
            case VOD:
                return "vod";
            case PLAYBACK:
                return "playback";
            case ADS:
                return "ads";
            default:
                return "live";
        }
    }

    private static String detectProtocol(String url, boolean isLiveStream) {
        String protocol = INVALID_STR;
        if (TextUtils.isEmpty(url)) {
            return protocol;
        }
        if (url.length() > 5 && "rtmp:".equalsIgnoreCase(url.substring(0, 5))) {
            return "RTMP";
        }
        String suffix;
        int index = url.lastIndexOf('.');
        if (index == -1) {
            return protocol;
        }
        suffix = url.substring(index + 1);
        if ("m3u8".equalsIgnoreCase(suffix)) {
            protocol = "HLS";
        } else if ("flv".equalsIgnoreCase(suffix) && isLiveStream) {
            protocol = "HDL";
        } else if ("flv".equalsIgnoreCase(suffix) && !isLiveStream) {
            protocol = "FLV";
        } else if ("mp4".equalsIgnoreCase(suffix)) {
            protocol = "MP4";
        }
        return protocol;
    }

    private void applyMetaData(IPlayerCollectInterface.StreamMetaData metaData) {
        if (metaData == null) {
            return;
        }
        // 优先使用元数据中的协议，否则根据URL推断
        String url = this.streamUrl;
        boolean isLiveStream = metaData.streamType == IPlayerCollectInterface.StreamType.LIVE;
        // Metadata wins unless its protocol is empty or "unknown". For example, protocol null,
        // type LIVE and streamUrl "x.flv" give "HDL".
        streamProtocol = (!TextUtils.isEmpty(metaData.streamProtocol) && !INVALID_STR.equalsIgnoreCase(metaData.streamProtocol)) ? metaData.streamProtocol : detectProtocol(url, isLiveStream);
        // An UNKNOWN type leaves the previous streamType, which starts as "live".
        if (metaData.streamType != IPlayerCollectInterface.StreamType.UNKNOWN) {
            streamType = streamTypeName(metaData.streamType);
        }
        if (!TextUtils.isEmpty(metaData.channel) && !INVALID_STR.equalsIgnoreCase(metaData.channel)) {
            channel = metaData.channel;
        }
        // Unlike channel and playerInfo, refererUrl accepts the literal "unknown"; only an empty
        // or null value is skipped.
        if (!TextUtils.isEmpty(metaData.refererUrl)) {
            refererUrl = metaData.refererUrl;
        }
        if (!TextUtils.isEmpty(metaData.playerInfo) && !INVALID_STR.equalsIgnoreCase(metaData.playerInfo)) {
            playerInfo = metaData.playerInfo;
        }

    }


    private void setStreamUrl(String url) {
        streamUrl = url;
    }

    /**
     * map对象转换成实体类
     */
    private static MediaEvent mapToAccessLogEntry(Map<String, Object> map) throws Exception {
        if (map == null) {
            return null;
        }
        // newInstance needs an accessible no-argument constructor; any reflection failure
        // propagates through the declared Exception.
        MediaEvent entry = MediaEvent.class.newInstance();
        Field[] declaredFields = entry.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            int modifiers = field.getModifiers();
            // Static and final fields are left untouched, and getDeclaredFields omits inherited
            // ones, so only the class's own mutable fields are filled.
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            field.setAccessible(true);
            // containsKey is used rather than a null check, so a key mapped to null still
            // overwrites the field, and absent keys keep the field's default. Field.set throws
            // IllegalArgumentException when a value's type does not fit, or when a null goes to a
            // primitive field.
            if (map.containsKey(field.getName())) {
                field.set(entry, map.get(field.getName()));
            }
        }
        return entry;
    }

    private static Object mapToObject(Map<String, Object> map, Class<?> beanClass) throws Exception {
        if (map == null) {
            return null;
        }
        // Same reflective copy as mapToAccessLogEntry, but for any class given as beanClass.
        Object entry = beanClass.newInstance();
        Field[] declaredFields = entry.getClass().getDeclaredFields();
        for (Field field : declaredFields) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)) {
                continue;
            }
            field.setAccessible(true);
            if (map.containsKey(field.getName())) {
                field.set(entry, map.get(field.getName()));
            }
        }
        return entry;
    }


    //event数组转换成字符串
    private static String buildAccessLog(List<Object> objs) {
        String value = "";
        // Null, not "", is returned for a missing or empty list, and buildReportMap then omits the
        // accesslog key.
        if (objs == null || objs.size() <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Object obj : objs) {
            // Elements that are not MediaEvent write nothing and do not advance index.
            if (obj instanceof MediaEvent) {
                MediaEvent item = (MediaEvent) obj;

                // A switch on a null String throws NullPointerException, so item.event must be set.
                // Other fields are concatenated as they are, so a null field is written as "null"
                // inside the quotes.
                String line = "\"" + item.event + "\"\t\"" + item.eventId + "\"\t\"" + item.sesTime + "\"\t\"" + item.logLvl + "\"\t";
                // Each case appends its own fixed column order after the four common columns. A
                // "PACKET_ARR" event with loadTime 120 and empty extCont gives the common columns
                // followed by "120" and "" separated by a tab. Unrecognised event names produce an
                // empty line.
                switch (item.event) {
                    case "BUFFER_END":
                    case "BUFFER_INTV":
                        line += "\"" + item.devNet + "\"";
                        line += "\t\"" + item.cache + "\"";
                        line += "\t\"" + item.playing + "\"";
                        line += "\t\"" + item.loadTime + "\"";
                        line += "\t";
                        // An empty or null extCont is written as an empty quoted pair rather than
                        // "null".
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        value = line;
                        break;
                    case "FRAME_RENDER":
                        line += "\"" + item.resolution + "\"";
                        line += "\t\"" + item.bit + "\"";
                        line += "\t\"" + item.cache + "\"";
                        line += "\t\"" + item.loadTime + "\"";
                        line += "\t";
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        value = line;
                        break;
                    case "VIDEO_REQ":
                        line += "\"" + item.devNet + "\"";
                        line += "\t";
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        value = line;
                        break;
                    case "SEEK":
                        line += "\"" + item.cache + "\"";
                        line += "\t";
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        line += "\t\"" + item.playProc + "\"";
                        value = line;
                        break;
                    case "PLAY_STOP":
                        line += "\"" + item.devNet + "\"";
                        line += "\t";
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        line += "\t\"" + item.playProc + "\"";
                        line += "\t\"" + item.playTotal + "\"";
                        line += "\t\"" + item.stpRsn + "\"";
                        value = line;
                        break;
                    case "PACKET_ARR":
                        line += "\"" + item.loadTime + "\"";
                        line += "\t";
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        value = line;
                        break;
                    case "BUFFER_START":
                        line += "\"" + item.devNet + "\"";
                        line += "\t\"" + item.cache + "\"";
                        line += "\t\"" + item.playing + "\"";
                        line += "\t";
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        value = line;
                        break;
                    case "CYCLE_REC":
                        line += "\"" + item.devNet + "\"";
                        line += "\t\"" + item.cache + "\"";
                        line += "\t\"" + item.playTime + "\"";
                        line += "\t\"" + item.playing + "\"";
                        line += "\t\"" + item.afps + "\"";
                        line += "\t\"" + item.abit + "\"";
                        line += "\t";
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        line += "\t\"" + item.playProc + "\"";
                        line += "\t\"" + item.playTotal + "\"";
                        value = line;
                        break;
                    case "EXCEPTION":
                        // EXCEPTION is the only case with no extCont column.
                        line += "\"" + item.errType + "\"\t\"" + item.reqType + "\"\t\"" + item.errAbs + "\"\t\"" + item.errRsn + "\"";
                        value = line;
                        break;
                    case "STATE_CHANGE":
                        line += "\"" + item.devNet + "\"";
                        line += "\t\"" + item.cache + "\"";
                        line += "\t\"" + item.origin + "\"";
                        line += "\t\"" + item.current + "\"";
                        line += "\t";
                        line += TextUtils.isEmpty(item.extCont) ? "\"\"" : "\"" + item.extCont + "\"";
                        line += "\t\"" + item.playTotal + "\"";
                        value = line;
                        break;
                    default:
                        value = "";
                        break;
                }
                sb.append(value);
                // Newlines go between entries by list position, so three events give two
                // separators and no trailing newline.
                if (++index < objs.size()) {
                    sb.append("\n");
                }
            }

        }
        return sb.toString();
    }

    /**
     * 构建上报内容
     */
    public final Map<String, Object> buildReportMap(List<Object> eventlist) {
        // Values mix Strings with the int repVer and whatever MetaDataStore, PlayerIdentity and
        // NetworkUtils return, so consumers must not assume every value is a String.
        Map<String, Object> map = new HashMap<String, Object>(20);
        map.put("sesId", sessionId);
        // Records when the map is built, as epoch milliseconds in decimal text, so two calls on
        // one instance give different createTime values.
        map.put("createTime", String.valueOf(System.currentTimeMillis()));
        map.put("playId", playId);
        map.put("timeZone", MetaDataStore.getTimeZoneOffset());
        map.put("platform", this.platform);
        map.put("appIK", appKey);
        map.put("appName", this.appInfo.deviceName);
        map.put("appVer", this.appInfo.sdkVersion);
        // Only playerInfo is passed through TextUtil.truncate; the other strings, streamUrl and
        // refererUrl included, are sent at full length.
        map.put("playerInfo", TextUtil.truncate(playerInfo));
        map.put("sdkVer", this.appInfo.appVersion);
        map.put("channel", channel);
        map.put("refererUrl", refererUrl);
        map.put("streamType", streamType);
        map.put("streamUrl", streamUrl);
        map.put("streamProtocol", streamProtocol);
        map.put("devModel", this.appInfo.networkType);
        map.put("devOS", this.appInfo.carrier);
        map.put("devCarrier", NetworkUtils.getInstance().getOperatorCode());
        map.put("cdn", cdn);

        // The "cna" key carries whatever getUserId returns at build time, read fresh on every
        // call.
        map.put("cna", appInfo.getUserId());

        map.put("type", type);
        map.put("codec", codec);

        map.put("repVer", reportVersion);

        // The log is built once for the emptiness test and again for the stored value, so the
        // event list must not change between the two calls.
        if (!TextUtils.isEmpty(buildAccessLog(eventlist))) {
            map.put("accesslog", buildAccessLog(eventlist));
        }

        return map;
    }

}

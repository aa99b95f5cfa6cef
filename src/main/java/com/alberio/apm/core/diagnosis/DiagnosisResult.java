/*
 * Collects the outcome of one network diagnosis. setStartCode, setSettingCode and setPingCode each
 * store a DetectItem under a fixed stage key. addRequest groups HTTP probe stats by URL, and the
 * ping results fill two synchronized lists. analyze reads the grouped stats, adds one DetectItem
 * per URL and lists failing URLs. toJson writes the codes, the per-URL codes, every request stat
 * and both ping lists; fromJson restores stats and pings only into collections that are still
 * empty. Stage keys and URL keys share the items map.
 */
package com.alberio.apm.core.diagnosis;

import android.content.Context;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisResult implements JsonSerializable {
    /**
     * Filled by loadNetworkInfo from the context and written out as "dns".
     */
    public String dnsServers;
    public String localIp = "";
    public List<PingResult> mainPings;
    public List<PingResult> customPings;
    /**
     * Set by setStartCode; the value 1001 makes isAvailable return false.
     */
    int startCode;
    int settingCode;
    public int pingCode;
    /**
     * toJson does not write this field; resetDetectCode sets it to 1001.
     */
    public int detectCode;
    public boolean skipped;
    public boolean ready;
    /** true for a diagnosis the user started, false for an automatic one */
    public boolean manual;
    /**
     * Keys for stage results in items; buildUrlDetectJson skips these four keys and treats every
     * other key as a URL.
     */
    public static final String STAGE_PRE = "PRE";
    public static final String STAGE_NET = "NET";
    public static final String STAGE_PING = "PING";
    public static final String STAGE_PROBE = "PROBE";
    /**
     * Holds stage results under the STAGE_ keys and, after analyze, one result per probed URL.
     */
    Map<String, DetectItem> items;
    /**
     * One list per URL, in arrival order; addRequest appends under this object's lock.
     */
    Map<String, List<HttpRequestStat>> requestsByUrl;
    /**
     * analyze appends URLs whose item code counts as failed.
     */
    List<String> failedUrls;
    private int reserved;
    private String ifconfig;
    private String reservedText;

    public DiagnosisResult() {
        // The ping lists are synchronized wrappers, and buildPingJson holds each list's lock while
        // it iterates, as synchronizedList requires.
        mainPings = Collections.synchronizedList(new LinkedList<PingResult>());
        customPings = Collections.synchronizedList(new LinkedList<PingResult>());
        items = new HashMap<>();
        requestsByUrl = new ConcurrentHashMap<>();
        failedUrls = new LinkedList<>();
        ifconfig = "";
    }

    private static String joinWithSemicolon(final List<String> strings) {
        // A null or empty list gives an empty string; ["a","b","c"] gives "a;b;c", with no
        // trailing separator.
        if (strings == null || strings.size() <= 0) {
            return "";
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < strings.size(); i++) {
            builder.append(strings.get(i));
            if (i != strings.size() - 1) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    public final boolean isAvailable() {
        // Available unless the start stage reported 1001 or the run was skipped.
        return startCode != 1001 && skipped == false;
    }

    /**
     * 分析检测出的错误
     */
    public final synchronized void analyze() {
        // With no recorded requests, items and failedUrls stay as they are.
        if (requestsByUrl.isEmpty()) {
            return;
        }
        for (final Map.Entry<String, List<HttpRequestStat>> e : requestsByUrl.entrySet()) {
            final List<HttpRequestStat> nearList = e.getValue();
            HttpRequestStat acc = null;
            HttpRequestStat normal = null;
            // Scans until it holds one accelerated stat (accuracy 1) and one other stat. A stat of
            // the same kind seen before the other kind appears replaces the earlier one, so [acc1,
            // acc2, plain] ends with acc2 and plain. Proxied stats (accuracy 2) count as the
            // non-accelerated one.
            for (final HttpRequestStat item : nearList) {
                if (acc != null && normal != null) {
                    break;
                }
                if (item.accuracy == 1) {
                    acc = item;
                } else {
                    normal = item;
                }
            }
            // A URL with only accelerated stats gets no DetectItem and is not marked failed.
            if (normal == null) {
                //未检测到
                continue;
            }
            DetectItem item = null;
            if (acc != null) {
                // A 1xx–3xx status on the accelerated request counts as healthy (4000), whatever
                // the direct request returned.
                if (acc.status >= 100 && acc.status <= 399) {
                    item = new DetectItem("加速服务正常", 4000);
                } else {
                    // If the accelerated request failed but the direct one succeeded, the item
                    // carries the accelerated status and its message; if both failed, the code is
                    // 4001.
                    if (normal.status >= 100 && normal.status <= 399) {
                        item = new DetectItem(DiagnosisMessages.getAcceleratedErrorMessage(acc.status), acc.status);
                    } else {
                        item = new DetectItem("服务异常", 4001);
                    }
                }
            } else {
                // With no accelerated stat, the item takes the direct request's status and
                // message.
                item = new DetectItem(DiagnosisMessages.getErrorMessage(normal.status), normal.status);
            }
            // Anything other than 4000 or a 1xx–3xx status is failed. For example, 4001, a direct
            // 404, or an accelerated 500 beside a direct 200 all add the URL.
            if (item.code != 4000 && !(item.code >= 100 && item.code <= 399)) {
                failedUrls.add(e.getKey());
            }
            // The URL key replaces any item from an earlier analyze call.
            items.put(e.getKey(), item);
        }
    }

    private void loadNetworkInfo(final Context context) {
        // With a null context, dnsServers stays null and localIp keeps its initial empty string.
        if (context == null) {
            return;
        }
        dnsServers = DiagnosisUtil.joinDnsServers(context);
        localIp = DiagnosisUtil.getLocalIp();
    }

    public final void setStartCode(int code) {
        startCode = code;
        switch (code) {
            case 1000:
                items.put(STAGE_PRE, new DetectItem("", 1000));
                break;
            case 1001:
                items.put(STAGE_PRE,
                        new DetectItem("未开启SDK或未配置网络检测功能，不能进行网络检测。", 1001));
                break;
            // Any code other than 1000 or 1001 is kept as given in startCode, but its item is
            // recorded as 1002.
            default:
                items.put(STAGE_PRE, new DetectItem("网络检测启动失败。", 1002));
                break;
        }
    }

    public final void setSettingCode(int code) {
        settingCode = code;
        // Codes outside 2000–2002 update settingCode but leave any earlier STAGE_NET item in
        // place.
        switch (code) {
            case 2002:
                items.put(STAGE_NET,
                        new DetectItem("未开启网络连接，点击”设置网络“开启WLAN或移动网络。",
                                2002));
                break;
            case 2001:
                items.put(STAGE_NET,
                        new DetectItem("手机开启”飞行模式“，点击设置网络关闭”飞行模式“。",
                                2001));
                break;
            case 2000:
                items.put(STAGE_NET, new DetectItem("您手机网络设置正常。", 2000));
                break;
        }
    }

    public final void setPingCode(int code) {
        pingCode = code;
        switch (code) {
            case 3002:
                items.put(STAGE_PING,
                        new DetectItem("当前手机网络不稳定，存在丢包。", 3002));
                break;
            case 3004:
                items.put(STAGE_PING,
                        new DetectItem("当前手机网络不稳定，时延波动大。", 3004));
                break;
            case 3003:
                items.put(STAGE_PING, new DetectItem("当前手机网络差，时延高。", 3003));
                break;
            case 3001:
                items.put(STAGE_PING, new DetectItem("当前手机网络异常。", 3001));
                break;
            // Every code not listed, 0 included, gives the normal 3000 item, while pingCode keeps
            // the raw value.
            default:
                items.put(STAGE_PING, new DetectItem("您手机当前网络正常。", 3000));
                break;
        }
    }

    private Map<String, DetectItem> getItems() {
        return items;
    }

    private JSONArray buildUrlDetectJson() {
        final JSONArray detectJson = new JSONArray();
        if (items.size() > 0) {
            for (Map.Entry<String, DetectItem> entry : items.entrySet()) {
                // Emits {url, code} for each per-URL item. The order follows the HashMap, so it is
                // not stable between runs.
                switch (entry.getKey()) {
                    case STAGE_NET:
                    case STAGE_PRE:
                    case STAGE_PING:
                    case STAGE_PROBE:
                        break;
                    default:
                        final JSONObject itemJson = new JSONObject();
                        try {
                            itemJson.put("url", entry.getKey());
                            itemJson.put("code", entry.getValue().code);
                            detectJson.put(itemJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
        return detectJson;
    }

    private static void putResults(List<HttpRequestStat> list, JSONArray results) {
        for (final HttpRequestStat item : list) {
            try {
                final JSONObject resultJson = new JSONObject();
                // Wraps each stat as {"result": stat JSON}, the shape fromJson reads back.
                resultJson.put("result", item.toJson());
                results.put(resultJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final synchronized void addRequest(HttpRequestStat stat) {
        // Synchronized, so creating and appending a URL's list cannot interleave with analyze or
        // buildRequestsJson, which share this lock.
        List<HttpRequestStat> list = requestsByUrl.get(stat.url);
        if (list == null) {
            list = new ArrayList<>();
            requestsByUrl.put(stat.url, list);
        }
        list.add(stat);
    }

    private synchronized JSONArray buildRequestsJson() {
        final JSONArray requestsJson = new JSONArray();
        // Flattens all URLs' stats into one array; on load, fromJson rebuilds the grouping from
        // each stat's own url.
        for (Map.Entry<String, List<HttpRequestStat>> entry : requestsByUrl.entrySet()) {
            final List<HttpRequestStat> list = entry.getValue();
            putResults(list, requestsJson);
        }
        return requestsJson;
    }

    private JSONObject buildPingJson() {
        final JSONObject pingInfoJson = new JSONObject();
        JSONArray accArray = new JSONArray();
        // Iterating a synchronizedList needs a lock on the list itself; the wrapper's own add
        // calls lock the same object.
        synchronized (mainPings) {
            for (final PingResult item : mainPings) {
                try {
                    accArray.put(item.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            pingInfoJson.put("masp", accArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //自定义节点
        JSONArray customArray = new JSONArray();
        synchronized (customPings) {
            for (final PingResult item : customPings) {
                try {
                    customArray.put(item.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            pingInfoJson.put("custom", customArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pingInfoJson;
    }

    @Override
    public final JSONObject toJson() throws JSONException {
        // Codes are written raw and DetectItem messages are not written; detectCode, skipped,
        // ready and manual are left out.
        final JSONObject json = new JSONObject();
        json.put("dns", dnsServers);
        json.put("localhost", localIp);
        json.put("ifconfig", ifconfig);
        json.put("startCode", startCode);
        json.put("settingCode", settingCode);
        json.put("pingCode", pingCode);
        json.put("urlDetectCode", buildUrlDetectJson());
        json.put("urlDetectInfo", buildRequestsJson());
        json.put("pingInfo", buildPingJson());
        return json;
    }

    @Override
    public final void fromJson(final JSONObject json) {
        // Only request stats and pings are restored; the codes, dns and localhost values in the
        // JSON are not read.
        final JSONArray urlDetectInfo = json.optJSONArray("urlDetectInfo");
        final JSONObject pingInfo = json.optJSONObject("pingInfo");
        // Skipped when stats already exist, so loading into a filled result never merges.
        if (requestsByUrl.size() == 0 && urlDetectInfo != null) {
            for (int i = 0; i < urlDetectInfo.length(); i++) {
                final JSONObject itemJson = urlDetectInfo.optJSONObject(i);
                HttpRequestStat requestStat = new HttpRequestStat();
                // Entries without a "result" object are ignored.
                JSONObject result = itemJson.optJSONObject("result");
                if (result != null) {
                    requestStat.fromJson(result);
                } else {
                    continue;
                }

                // Regroups by the url restored into each stat, so stats with the same url end up
                // in one list.
                List<HttpRequestStat> list = requestsByUrl.get(requestStat.url);
                if (list == null) {
                    list = new ArrayList<HttpRequestStat>();
                }
                list.add(requestStat);
                requestsByUrl.put(requestStat.url, list);

            }
        }

        // Each ping list is filled only while empty, and array entries that are not objects are
        // skipped.
        if (mainPings.size() == 0 && pingInfo != null) {
            JSONArray mp = pingInfo.optJSONArray("masp");
            if (mp != null) {
                for (int i = 0; i < mp.length(); i++) {
                    JSONObject item = mp.optJSONObject(i);
                    if (item != null) {
                        PingResult result = new PingResult();
                        result.fromJson(item);
                        mainPings.add(result);
                    }
                }
            }
        }

        if (customPings.size() == 0 && pingInfo != null) {
            JSONArray custom = pingInfo.optJSONArray("custom");
            if (custom != null) {
                for (int i = 0; i < custom.length(); i++) {
                    JSONObject item = custom.optJSONObject(i);
                    if (item != null) {
                        PingResult result = new PingResult();
                        result.fromJson(item);
                        customPings.add(result);
                    }
                }
            }
        }
    }

    @Override
    public final String toString() {
        try {
            // When serialization throws, the literal "NULL" is returned instead.
            return toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "NULL";
    }

    private boolean isReady() {
        return ready;
    }

    public void setReady(final boolean ready) {
        this.ready = ready;
    }


    private void setSkipped(final boolean skipped) {
        this.skipped = skipped;
    }

    private List<PingResult> getMainPings() {
        return mainPings;
    }

    private List<PingResult> getCustomPings() {
        return customPings;
    }

    private List<HttpRequestStat> allRequests() {
        final List<HttpRequestStat> list = new ArrayList<>();
        for (Map.Entry<String, List<HttpRequestStat>> entry : requestsByUrl.entrySet()) {
            list.addAll(entry.getValue());
        }
        return list;
    }

    private Map<String, List<HttpRequestStat>> getRequestsByUrl() {
        return requestsByUrl;
    }

    private List<HttpRequestStat> requestsOf(final String url) {
        return requestsByUrl.get(url);
    }

    private List<String> getFailedUrls() {
        return failedUrls;
    }

    private int getDetectCode() {
        return detectCode;
    }

    private void resetDetectCode() {
        detectCode = 1001;
    }

    private int getStartCode() {
        return startCode;
    }

    private int getSettingCode() {
        return settingCode;
    }

    private int getPingCode() {
        return pingCode;
    }

    private String getLocalIp() {
        return localIp;
    }

    private String getDnsServers() {
        return dnsServers;
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class DetectItem {
        public String message;
        public int code;

        public DetectItem(String message, int code) {
            this.code = code;
            this.message = message;
        }
    }

    private String getReservedText() {
        return reservedText;
    }

}

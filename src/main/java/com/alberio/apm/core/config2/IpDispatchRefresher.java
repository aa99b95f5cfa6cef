/*
 * Periodically asks a remote endpoint for IP bypass rules and passes the outcome to a
 * DispatchListener. The constructor first restores the last accepted reply from the preference
 * store, which seeds md5 and dispatchConfigs. refreshTask posts a parameter set built once at
 * creation, adding the stored md5 and a fresh timestamp and authKey. The reply is Base64-decoded,
 * XXTEA-decrypted and read as JSON: code 0 brings new rules that are stored and delivered, code 1
 * delivers cached rules once and then null, and other codes become errors. startTask schedules
 * refreshTask, stop cancels it, and the shared lock keeps a refresh, a scheduling and a
 * cancellation from overlapping.
 */
package com.alberio.apm.core.config2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config.ApmConstants;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.http.HttpClient;
import com.alberio.apm.core.http.HttpRequest;
import com.alberio.apm.core.http.ParamsBody;
import com.alberio.apm.core.http.RequestConfig;
import com.alberio.apm.core.report.AppInformation;
import com.alberio.apm.core.report.DeviceInformation;
import com.alberio.apm.core.util.ConfigStore;
import com.alberio.apm.core.util.ValueUtils;
import com.alberio.apm.core.util.XxteaCipher;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class IpDispatchRefresher {

    private static final String TAG = "[WSAPM]-IpDispatchRefresher";

    private Context context;

    /**
     * Held for the whole body of refreshTask.run and around scheduling and cancelling; run uses
     * tryLock, so a tick that finds it held is skipped rather than queued.
     */
    public final Lock lock = new ReentrantLock();

    /**
     * Sent with every request; set from the cache, then from each code 0 or code 1 reply, and
     * empty while nothing has been accepted.
     */
    String md5 = "";

    /**
     * Makes repeated startTask or stop calls return early.
     */
    public boolean started;
    public ScheduledFuture scheduledTask;
    public DispatchListener listener;
    /**
     * While true, a code 1 reply hands the cached rules to the listener instead of null; startTask
     * sets it back to true and any code 0 or code 1 reply clears it.
     */
    public boolean firstLoad = true;

    /**
     * Stays null when there is no cache and no code 0 reply yet, and a first code 1 reply then
     * delivers that null.
     */
    List<MaspConfig.BypassRule> dispatchConfigs;
    public Runnable refreshTask = new Runnable() {

        ParamsBody request;
        RequestConfig config;

        {
            // Runs while IpDispatchRefresher is being constructed, before loadLocalCache; run
            // overwrites timestamp and authKey each time, while the other values stay as captured
            // here.
            ParamsBody paramsBody = new ParamsBody();
            AppInformation appInformation = ApmManager.getInstance().getNetworkCollector();
            DeviceInformation deviceInformation = ApmManager.getInstance().getDataCollector();
            long timestamp = System.currentTimeMillis();
            paramsBody.params.put("version", 0);
            paramsBody.params.put("timestamp", String.valueOf(timestamp));
            paramsBody.params.put("packageName", appInformation.getReportKey());
            paramsBody.params.put("authKey", ApmManager.getInstance().signRequest(timestamp));
            paramsBody.params.put("sdkVersion", appInformation.sdkVersion);
            paramsBody.params.put("platform", deviceInformation.platform);
            paramsBody.params.put("ecode", deviceInformation.encodedUuid);
            paramsBody.params.put("appVersion", appInformation.versionName);
            paramsBody.params.put("networkType", ApmManager.getInstance().getDeviceId());
            paramsBody.params.put("scode", deviceInformation.encodedImsi);
            paramsBody.params.put("model", deviceInformation.model);
            this.request = paramsBody;
            this.config = RequestConfig.createDefault();
        }

        // Repeats run's request and reply handling but takes no lock and does not refresh
        // timestamp or authKey, so it sends the values set at creation.
        private void fetchDispatchConfig() {
            String url = LocalConfigFile.InstanceHolder.getInstance().getProperty("slow_dispatch_config_url");
            // Fallback when the local property is missing or empty.
            if (TextUtils.isEmpty(url)) url = "https://config.example/apm/slowDispatch";

            HttpClient httpClient = new HttpClient(config);
            httpClient.url = url;

            request.put("md5", md5);
            HttpRequest response = httpClient.request(request, 0, null);

            // If the thread was interrupted during the request, the reply is dropped without
            // notifying the listener or touching md5.
            if (Thread.currentThread().isInterrupted()) return;

            String error;
            if (response.getStatus() == 200) {
                try {
                    // Decoding, decryption and JSON parsing can all throw; each such exception
                    // lands in the catch below and goes to notifyError.
                    byte[] encodeData = Base64.decode(response.getData(), Base64.NO_WRAP);
                    String decodeData = XxteaCipher.decryptToString(encodeData, ApmConstants.DECODED_FIRST);
                    ApmLog.i(TAG, "loadIpDispatchConfigStr: " + decodeData);
                    JSONObject json = new JSONObject(decodeData);
                    // A reply without a code is only logged; the listener hears nothing.
                    if (!json.has("code")) {
                        ApmLog.i(TAG, "response data error, no code exists, errorMsg: " + json.optString("errorMsg"));
                        return;
                    }
                    int httpCode = json.getInt("code");
                    List<MaspConfig.BypassRule> configs;
                    switch (httpCode) {
                        case 0:
                            // md5 is taken before the rules are parsed, and the decoded text is
                            // saved under slow_dispatch_config so loadLocalCache can restore md5
                            // and rules on the next construction; the listener is told before the
                            // store and field are updated.
                            md5 = json.optString("md5", "");
                            // 下载新配置
                            configs = parseDispatchConfigs(json.optJSONArray("dispatchCfgs"));
                            notifyResult(configs);
                            ConfigStore.Editor editor = ApmManager.getInstance().getPrefStore().editor;
                            editor.putString("slow_dispatch_config", decodeData);
                            editor.apply();
                            dispatchConfigs = configs;
                            firstLoad = false;
                            break;
                        case 1:
                            md5 = json.optString("md5", "");
                            // Only the first code 1 reply after startTask or construction forwards
                            // the cached list; later ones pass null, unlike the empty list a code
                            // 0 reply without rules gives.
                            if (firstLoad) {
                                // 第一次启动应用时给一次初始值，使用上次请求的全部配置刷新
                                notifyResult(dispatchConfigs);
                                firstLoad = false;
                            } else {
                                notifyResult(null);
                            }
                            break;
                        default:
                            error = json.optString("errorMsg");
                            ApmLog.e(TAG, "response data error, code: " + httpCode + ", errorMsg: " + error);
                            notifyError(error);
                            break;
                    }
                } catch (Exception e) {
                    error = "parse response data error: " + e.getMessage();
                    ApmLog.e(TAG, error);
                    notifyError(error);
                }
            } else {
                error = "code: " + response.getStatus() + ", msg: " + response.getMessage();
                ApmLog.e(TAG, "http request error, " + error);
                notifyError("http error: " + error);
            }
        }

        @Override
        public void run() {

            // Skips this tick when another run, startTask or stop holds the lock; the finally
            // releases it only after it was acquired.
            if (lock.tryLock()) {
                try {
                    String url = LocalConfigFile.InstanceHolder.getInstance().getProperty("slow_dispatch_config_url");
                    if (TextUtils.isEmpty(url)) url = "https://config.example/apm/slowDispatch";

                    HttpClient httpClient = new HttpClient(config);
                    httpClient.url = url;

                    request.put("md5", md5);
                    long timestamp = System.currentTimeMillis();
                    // Refreshed per request so each call carries a new timestamp and a signature
                    // made from it.
                    request.params.put("timestamp", String.valueOf(timestamp));
                    request.params.put("authKey", ApmManager.getInstance().signRequest(timestamp));
                    HttpRequest response = httpClient.request(request, 0, null);

                    // Returning inside try still runs the finally, so the lock is released.
                    if (Thread.currentThread().isInterrupted()) return;

                    String error;
                    // Same handling as fetchDispatchConfig: code 0 stores and delivers new rules,
                    // code 1 delivers cached rules once then null, other codes and exceptions go
                    // to notifyError.
                    if (response.getStatus() == 200) {
                        try {
                            byte[] encodeData = Base64.decode(response.getData(), Base64.NO_WRAP);
                            String decodeData = XxteaCipher.decryptToString(encodeData, ApmConstants.DECODED_FIRST);
                            ApmLog.i(TAG, "loadIpDispatchConfigStr: " + decodeData);
                            JSONObject json = new JSONObject(decodeData);
                            if (!json.has("code")) {
                                ApmLog.i(TAG, "response data error, no code exists, errorMsg: " + json.optString("errorMsg"));
                                return;
                            }
                            int httpCode = json.getInt("code");
                            List<MaspConfig.BypassRule> configs;
                            switch (httpCode) {
                                case 0:
                                    md5 = json.optString("md5", "");
                                    // 下载新配置
                                    configs = parseDispatchConfigs(json.optJSONArray("dispatchCfgs"));
                                    notifyResult(configs);
                                    ConfigStore.Editor editor = ApmManager.getInstance().getPrefStore().editor;
                                    editor.putString("slow_dispatch_config", decodeData);
                                    editor.apply();
                                    dispatchConfigs = configs;
                                    firstLoad = false;
                                    break;
                                case 1:
                                    md5 = json.optString("md5", "");
                                    if (firstLoad) {
                                        // 第一次启动应用时给一次初始值，使用上次请求的全部配置刷新
                                        notifyResult(dispatchConfigs);
                                        firstLoad = false;
                                    } else {
                                        notifyResult(null);
                                    }
                                    break;
                                default:
                                    error = json.optString("errorMsg");
                                    ApmLog.e(TAG, "response data error, code: " + httpCode + ", errorMsg: " + error);
                                    notifyError(error);
                                    break;
                            }
                        } catch (Exception e) {
                            error = "parse response data error: " + e.getMessage();
                            ApmLog.e(TAG, error);
                            notifyError(error);
                        }
                    } else {
                        error = "code: " + response.getStatus() + ", msg: " + response.getMessage();
                        ApmLog.e(TAG, "http request error, " + error);
                        notifyError("http error: " + error);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }
    };

    /**
     * Returns an immutable empty list for a missing or empty array, otherwise a new list of valid
     * items; an item is dropped when it is not an object, has an empty domain or has an empty
     * bypassIps array.
     */
    private static List<MaspConfig.BypassRule> parseDispatchConfigs(JSONArray dispatchCfgs) {
        List<MaspConfig.BypassRule> dispatchConfigs;
        if (dispatchCfgs != null && dispatchCfgs.length() > 0) {
            dispatchConfigs = new ArrayList<>(dispatchCfgs.length());
            for (int i = 0; i < dispatchCfgs.length(); i++) {
                JSONObject item = dispatchCfgs.optJSONObject(i);
                MaspConfig.BypassRule rule = null;
                if (item != null) {
                    rule = new MaspConfig.BypassRule();
                    rule.domain = item.optString("domain");
                    rule.bypassIps = ValueUtils.toStringArray(item.optJSONArray("bypassIps"));

                    if (!TextUtils.isEmpty(rule.domain)
                            && rule.bypassIps.length != 0) {
                        rule.forceEnable = item.optBoolean("forceEnable", rule.forceEnable);
                        // optInt without a fallback yields 0 for a missing key, so clamp then
                        // receives 0 with bounds 3 and 100, or 5 and 60 below, plus the rule's
                        // current value as last argument.
                        rule.timeOutThreshold = ValueUtils.clamp(3, 100, item.optInt("timeOutThreshold"), rule.timeOutThreshold);
                        rule.delayTimeThreshold = ValueUtils.clamp(5, 60, item.optInt("delayTimeThreshold"), rule.delayTimeThreshold);
                    } else {
                        rule = null;
                    }
                }
                if (rule == null) {
                    continue;
                }
                dispatchConfigs.add(rule);
            }
        } else {
            dispatchConfigs = Collections.emptyList();
        }
        return dispatchConfigs;
    }

    /**
     * Reads the cache synchronously, so ApmManager's preference store must be reachable here;
     * refreshTask's parameters were already built before this body runs.
     */
    public IpDispatchRefresher(Context context) {
        this.context = context;
        loadLocalCache();
    }

    /**
     * With no cached string md5 stays empty and dispatchConfigs stays null; a corrupt cache resets
     * them to an empty string and an empty list.
     */
    private void loadLocalCache() {
        String dispatch = ApmManager.getInstance().getPrefStore().getString("slow_dispatch_config");
        if (dispatch == null) {
            ApmLog.i(TAG, "not find local cached slow dispatch config.");
            return;
        }

        try {
            JSONObject json = new JSONObject(dispatch);
            md5 = json.optString("md5", "");
            dispatchConfigs = parseDispatchConfigs(json.optJSONArray("dispatchCfgs"));
            ApmLog.i(TAG, "load cached slow dispatch config success. ");
        } catch (JSONException e) {
            ApmLog.e(TAG, "parse cached slow dispatch config data error: " + e.getMessage());
            md5 = "";
            dispatchConfigs = Collections.emptyList();
        }
    }

    /**
     * interval is in minutes: the first run comes 5 seconds after scheduling, then every interval
     * * 60 seconds, so 30 gives 1800 s. Zero or negative throws before any state changes.
     */
    private void startTask(int interval) {
        if (interval <= 0) {
            throw new IllegalArgumentException("period must greater than period.");
        }

        if (started) return;

        started = true;
        firstLoad = true;

        // Keeps a refresh or stop from interleaving with the assignment of scheduledTask.
        lock.lock();
        try {
            scheduledTask = AsyncExecutor.scheduleFixedRate(refreshTask, 5, interval * 60, TimeUnit.SECONDS);
            ApmLog.i(TAG, "scheduled task start success, interval: " + interval);
        } finally {
            lock.unlock();
        }
    }

    private void setListener(DispatchListener listener) {
        this.listener = listener;
    }

    private void notifyError(String error) {
        // Read once into a local so a listener set to null between the check and the call cannot
        // cause a NullPointerException; notifyResult does the same.
        DispatchListener _listener = listener;
        if (_listener != null) {
            _listener.onError(error);
        }
    }

    private void notifyResult(List<MaspConfig.BypassRule> configs) {
        DispatchListener _listener = listener;
        if (_listener != null) {
            _listener.onResult(configs);
        }
    }

    /**
     * started is cleared first so startTask can schedule again; lock.lock waits for any refresh
     * holding the lock, then the future is cancelled with interruption allowed and dropped.
     */
    public final void stop() {
        if (!started) return;
        started = false;
        lock.lock();
        try {
            if (scheduledTask != null) {
                scheduledTask.cancel(true);
                scheduledTask = null;
            }
        } finally {
            lock.unlock();
        }

        ApmLog.i(TAG, "stop ....");
    }

    /**
     * Called on the thread running refreshTask; onResult may receive a parsed list, the cached
     * list, an empty list or null.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public interface DispatchListener {
        void onResult(List<MaspConfig.BypassRule> configs);
        void onError(String error);
    }
}

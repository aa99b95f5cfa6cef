/*
 * Drives SDK authentication as a polled state machine and routes events and log files to report
 * senders and a log cleaner. A host calls update() repeatedly: each call advances both report
 * senders and the cleaner, then runs checkAuthUpdate(). While authState is IDLE and KitEngine's
 * authUpdating flag is set, checkAuthUpdate() counts authWaitCounter down and calls tryAuth() when
 * it reaches zero. tryAuth() gets an encrypted auth payload from a local file or by POSTing
 * buildAuthRequest() to the auth URL, and handleAuthResponse() parses it and passes the AuthResult
 * to KitEngine. Failures go through reportAuthErrorWithState(), which also sets authState and
 * notifies KitEngine.
 */
package com.alberio.muf.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alberio.muf.Utils;
import com.alberio.muf.authconfig.AuthConfig;
import com.alberio.muf.authconfig.AuthResult;
import com.alberio.muf.cleanup.LogCleaner;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.misc.CryptoUtils;
import com.alberio.muf.misc.DeviceId;
import com.alberio.muf.net.HttpRequest;
import com.alberio.muf.net.HttpResponse;
import com.alberio.muf.plugin.ModuleAnnotation;
import com.alberio.muf.report.HighPriorityReportSender;
import com.alberio.muf.report.LowPriorityReportSender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
class AuthController {

    /**
     * Raw body from the last HTTP read, kept so handleAuthResponse can log it when the parsed
     * config has debug set; the local-file path does not update it.
     */
    private String authResponse;
    /**
     * Assigned once under the class lock in getInstance(); volatile so other threads see a fully
     * constructed instance.
     */
    private volatile static AuthController instance;
    /**
     * Starts at -1 and is incremented by each update() call; getAuthKey() compares it against -1.
     */
    private int updateCount = -1;

    /**
     * Picks one of two fixed strings: the first only when the singleton exists and updateCount is
     * below -1, otherwise the second. Constants' static initializer feeds the result into
     * secretKey derivation, so the choice made when Constants first loads fixes the key for the
     * process.
     */
    static String getAuthKey() {
        return (instance != null && instance.updateCount < -1) ? "NnXY2e2RnEgK4E3AUg2OOpYkSs464outGdb3K" : "NnXY12RnEgK4E3AUg24OOpYkSs464outGdb3K";
    }

    /**
     * Starts at -1, so the first mid handed out by addEvent is 0; atomic so concurrent addEvent
     * calls get distinct ids.
     */
    private AtomicInteger midCounter = new AtomicInteger(-1);
    private final int STATE_IDLE = 0;
    private final int STATE_AUTHING = 1;
    private final int STATE_FAILED = 2;
    private final int STATE_SUCCESS = 3;
    private final int STATE_TIMEOUT = 4;
    /**
     * Shared between update-driven polling and HTTP callbacks, hence atomic. checkAuthUpdate acts
     * only in IDLE and merely decrements the counter in TIMEOUT; FAILED, AUTHING and SUCCESS stop
     * further attempts, and only SUCCESS can be reset, by reauth().
     */
    private final AtomicInteger authState = new AtomicInteger(STATE_IDLE);
    private final LowPriorityReportSender reportController;
    private final HighPriorityReportSender highLevelReportController;
    private final LogCleaner deleteController;
    // 链接服务器认证时，本地记录的次数
    private int authRetryCount = 0;
    // 每次update递减，归零后进行auth更新
    private int authWaitCounter = Constants.AUTH_WAIT_UNIT * authRetryCount;

    private AuthController() {
        reportController = new LowPriorityReportSender();
        highLevelReportController = new HighPriorityReportSender();
        deleteController = new LogCleaner();
    }

    /**
     * Lets a null map value fall back to false before the Boolean cast in addEvent.
     */
    private Object firstNonNull(Object first, Object fallback) {
        if (first == null) {
            return fallback;
        }
        return first;
    }

    private void reportAuthError(int code, String message) {
        reportAuthErrorWithState(code, message, false);
    }

    /**
     * isFinal true makes notifyAuthResult set STATE_SUCCESS, which stops retries until reauth();
     * false sets STATE_FAILED. The log text uses the caller's message when given, else the table
     * entry for code.
     */
    private void reportAuthErrorWithState(int code, String message, boolean isFinal) {
        notifyAuthResult(code, null, isFinal);
        LogFacade.logErrorWithTag("MUF.Auth", TextUtils.isEmpty(message) ? "authError  " + Constants.authErrorMessages.get(code) : "authError  " + message);
    }

    /**
     * The AuthResult built here carries AuthConfig.parse(null) as its config, and a null message
     * falls back to Constants.authErrorMessages. Any exception while building or delivering it is
     * printed and swallowed, so error reporting does not throw into its callers.
     */
    private void notifyAuthResult(int code, String message, boolean isFinal) {
        authState.set(isFinal ? STATE_SUCCESS : STATE_FAILED);
        try {
            AuthResult ret = new AuthResult();
            ret.code = code;
            ret.errorMsg = (message == null ? Constants.authErrorMessages.get(code) : message);
            ret.config = AuthConfig.parse(null);
            KitEngine.handleAuthResult(ret);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw IMSI and uuid are not put in the JSON, only their encryptions under Constants.secretKey.
     * The app secret itself is not sent: the server gets md5(timestamp+appKey+appSecret) and the
     * appKey encrypted together with the same timestamp, so both fields change with every request.
     */
    private JSONObject buildAuthRequest(Context ctx) throws JSONException {
        UserDataStore userdata = KitEngine.getUserData();
        String imsi = DeviceId.getImsi(ctx, "unknown");
        // Keeps only the first five characters, so a 15-digit IMSI becomes its 5-character prefix;
        // the "unknown" fallback and shorter values pass through unchanged.
        if (!imsi.contentEquals("unknown") && imsi.length() > 5) {
            imsi = imsi.substring(0, 5);
        }
        String uuid = KitEngine.getUuid(ctx);
        String scode = CryptoUtils.encrypt(imsi, Constants.secretKey);
        String ecode = CryptoUtils.encrypt(uuid, Constants.secretKey);
        String stamp = String.valueOf(System.currentTimeMillis());
        String appKey = KitEngine.instance.appKey.get();
        String appSecret = KitEngine.instance.appSecret.get();
        String key = CryptoUtils.encrypt(stamp + appKey, Constants.secretKey);
        String secret = HashUtils.md5String(stamp + appKey + appSecret);
        JSONObject req = new JSONObject();
        req.put("version", 0);
        req.put("packageName", Utils.getReportPackageName(ctx));
        req.put("appKey", key);
        req.put("appSecret", secret);
        req.put("timestamp", stamp);
        req.put("sdkVersion", "2.8.2");
        req.put("platform", Utils.getPlatformName());
        req.put("scode", scode);
        req.put("ecode", ecode);
        req.put("appVersion", Utils.getAppVersion(ctx));
        req.put("networkType", Utils.getCurNetworkName(ctx));
        req.put("model", Utils.getModel());
        req.put("type", 0);
        // The md5 stored by the last successful auth is sent only when a stored config also
        // exists.
        if (userdata != null && !TextUtils.isEmpty(userdata.getLastConfig())) {
            req.put("md5", userdata.getLastAm());
        }
        LogFacade.logInDebug(req.toString());
        return req;
    }

    // 先进性auth认证,如果认证失败,会进行最多5次认证,
    private void tryAuth(Context ctx) {
        // authState goes to TIMEOUT before any I/O, so checkAuthUpdate starts no new attempt while
        // this one is outstanding, and each call counts as an attempt even if it returns early in
        // local-file mode. Once authRetryCount reaches AUTH_MAX_TRIES the call does nothing.
        LogFacade.logDebug("MUF.Auth", "tryAuth");
        if (authRetryCount >= Constants.AUTH_MAX_TRIES) {
            return;
        }
        authState.set(STATE_TIMEOUT);
        authRetryCount++;
        if (Constants.useLocalAuthFile.get()) {
            // 通过本地文件进行Auth 校验
            if (TextUtils.isEmpty(Constants.localAuthFilePath)){
                return;
            }
            File authFile = new File(Constants.localAuthFilePath);
            if (authFile.isFile() && authFile.exists()) {
                BufferedReader reader = null;
                StringBuilder authString = new StringBuilder();
                try {
                    reader = new BufferedReader(new FileReader(authFile));
                    String tempString = null;
                    // Line breaks are dropped, so a JSON document spread over several lines is
                    // joined into one line before parsing.
                    while ((tempString = reader.readLine()) != null) {
                        authString.append(tempString);
                    }
                    reader.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                    LogFacade.logError("read local auth file error");
                } finally {
                    // Runs in finally, so a read error still hands over whatever was read,
                    // possibly an empty string, and handleAuthResponse decides the outcome.
                    handleAuthResponse(authString.toString());
                }
            } else {
                LogFacade.logError("local auth file not found");
                // A missing file schedules a retry: with authRetryCount 2 the counter becomes 20,
                // so the next attempt starts on the 20th update() call after this one.
                authWaitCounter = Constants.AUTH_WAIT_UNIT * authRetryCount;
                authState.set(STATE_IDLE);
            }

        } else {
            if (TextUtils.isEmpty(Constants.authUrl())) {
                // A missing URL is reported as final, which sets STATE_SUCCESS and stops polling
                // until reauth().
                reportAuthErrorWithState(Constants.AUTH_ERR_REQUEST_PARAM, null, true);
                return;
            }
            try {
                long beginTime = System.currentTimeMillis();
                final JSONObject authRequest = buildAuthRequest(ctx);
                // The retry count is printed directly followed by the request JSON.
                LogFacade.logVerbose("auth " + authRetryCount + authRequest.toString());
                Map<String, String> reqHeaders = new HashMap<>(1);
                reqHeaders.put("Content-type", "text/plain; charset=UTF-8");
                reqHeaders.put("Connection", "close");
                // The body sent is the request JSON text; the response is expected as Base64 of
                // data encrypted with Constants.secretKey, decoded with NO_WRAP and decrypted
                // before parsing. Each failed stage reports its own code, non-final, which leaves
                // authState FAILED.
                HttpRequest authReq = new HttpRequest(ctx, HttpRequest.HttpMethod.POST, Constants.authUrl(), new HttpResponse.ResponseCallback() {
                    @Override
                    public void onSuccess(int statusCode, HttpResponse response) {
                        LogFacade.logDebug("MUF.Auth", "auth consuming " + (System.currentTimeMillis() - beginTime));
                        String responseData = "";
                        try {
                            responseData = response.getString();
                            // Stored before any validation so the debug log in handleAuthResponse
                            // can show the raw body.
                            authResponse = responseData;
                        } catch (Throwable ex) {
                            reportAuthError(Constants.AUTH_ERR_EMPTY_DATA, responseData);
                            ex.printStackTrace();
                            return;
                        }
                        if (TextUtils.isEmpty(responseData)) {
                            reportAuthError(Constants.AUTH_ERR_EMPTY_DATA, authRequest.toString());
                            return;
                        }
                        byte[] encrypted;
                        try {
                            encrypted = Base64.decode(responseData, Base64.NO_WRAP);
                        } catch (Throwable e) {
                            reportAuthError(Constants.AUTH_ERR_BASE64_DECODE, authRequest.toString());
                            e.printStackTrace();
                            return;
                        }
                        String auth;
                        try {
                            auth = CryptoUtils.decrypt(encrypted, Constants.secretKey);
                            handleAuthResponse(auth);
                        } catch (Throwable e) {
                            reportAuthError(Constants.AUTH_ERR_DECRYPT, authRequest.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String message) {
                        LogFacade.logErrorWithTag("MUF.Auth", "onError " + message);
                        // HTTP errors are non-final, which sets STATE_FAILED; checkAuthUpdate does
                        // not retry from that state.
                        reportAuthErrorWithState(Constants.AUTH_ERR_HTTP_FAILED, null, false);
                    }
                }, authRequest.toString());
                authReq.setErrorCallback(new HttpRequest.ErrorCallback() {
                    @Override
                    public void onException(Throwable e) {
                        LogFacade.logErrorWithTag("MUF.Auth", "auth http timeout , " + e.getClass());
                        // Transport exceptions such as timeouts are the retry path: the wait grows
                        // by AUTH_WAIT_UNIT per attempt made, 10, 20, 30 and 40 update() calls
                        // after attempts 1 to 4, while after attempt 5 the next IDLE tick reports
                        // a final network error. Returning to IDLE lets checkAuthUpdate count down
                        // again.
                        authWaitCounter = Constants.AUTH_WAIT_UNIT * authRetryCount;
                        authState.set(STATE_IDLE);
                    }
                });
                // Connect and read each give up after 5000 ms, then onException runs.
                authReq.setConnectTimeout(5000);
                authReq.setReadTimeout(5000);
                authReq.setUseNoProxy(true);
                authReq.setRequestHeaders(reqHeaders);
                authReq.execute();
            } catch (Throwable ex) {
                // A failure building or sending the request, such as a JSONException from
                // buildAuthRequest, is reported as a request-parameter error.
                reportAuthError(Constants.AUTH_ERR_REQUEST_PARAM, null);
                ex.printStackTrace();
            }
        }
    }

    /**
     * A non-null AuthResult is handed to KitEngine whatever its code, and authState becomes
     * AUTHING, which ends polling. A null result, a JSONException or any other exception clears
     * the stored md5 and reports an error, leaving authState FAILED.
     */
    private void handleAuthResponse(String json) {
        UserDataStore userdata = KitEngine.getUserData();
        try {
            AuthResult result = AuthResult.parse(json);
            if (result != null) {
                LogFacade.logForever("auth result : " + result.code);
                if (result.code == 0) {
                    // md5 and config are cached only for code 0 and only when both are present, so
                    // the next request can send this md5.
                    if (!TextUtils.isEmpty(result.md5) && result.config != null && userdata != null) {
                        userdata.setLastAm(result.md5);
                        userdata.setLastConfig(result.getConfigStr());
                    }
                } else {
                    if (result.code == 1) {
                        LogFacade.logInDebug("MUF.Auth", "auth success : code 1");
                    } else {
                        // Codes other than 0 and 1 get their message prefixed, so "expired"
                        // becomes "auth failed,expired".
                        result.errorMsg = "auth failed," + result.errorMsg;
                    }
                }

                if (result.config != null && result.config.debug) {
                    LogFacade.logErrorWithTag("MUF.Auth", "auth source : " + authResponse);
                }
                KitEngine.handleAuthResult(result);
                authState.set(STATE_AUTHING);
            } else {
                authState.set(STATE_FAILED);
                if (userdata != null) {
                    userdata.setLastAm("");
                }
                LogFacade.logErrorWithTag("MUF.Auth", "auth error : " + json);
                reportAuthError(Constants.AUTH_ERR_SERVER_DATA, json);
            }
        } catch (JSONException e) {
            authState.set(STATE_FAILED);
            e.printStackTrace();
            if (userdata != null) {
                userdata.setLastAm("");
            }
            reportAuthError(Constants.AUTH_ERR_PARSE, null);
        } catch (Throwable e) {
            authState.set(STATE_FAILED);
            e.printStackTrace();
            if (userdata != null) {
                userdata.setLastAm("");
            }
            reportAuthError(Constants.AUTH_ERR_SERVER_DATA, null);
        } finally {
            LogFacade.logInfoWithTag("MUF.Auth", "auth state " + authState);
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each constructing one.
     */
    public static AuthController getInstance() {
        if (instance == null) {
            synchronized (AuthController.class) {
                if (instance == null) {
                    instance = new AuthController();
                }
            }
        }
        return instance;
    }

    /**
     * Builds metadata shared by every report (package, platform, gzip codec, app and SDK versions,
     * encrypted uuid) and submits through reportController, passing isHighLevel on as a flag
     * rather than picking the high-priority sender. A JSONException only stops filling extra; the
     * report is still submitted with the fields already set.
     */
    boolean addToReport(String methodName, final String kitName, final String logName, final String filePath, final boolean deleteAfterReport, final boolean isHighLevel, Context ctx) {
        String uuid = Utils.generateShortUuid();
        LogFacade.logInfo(uuid + " EventController addToReport " + kitName);
        JSONObject extra = new JSONObject();
        try {
            extra.put("packageName", Utils.getReportPackageName(ctx));
            extra.put("platform", Utils.getPlatformName());
            extra.put("codec", "gzip");
            extra.put("appVersion", Utils.getAppVersion(ctx));
            extra.put("sdkVersion", "2.8.2");
            extra.put("uuid", CryptoUtils.encrypt(KitEngine.getUuid(ctx), Constants.secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportController.submitReport(methodName, kitName, logName, filePath, null, deleteAfterReport, isHighLevel, System.currentTimeMillis(), extra, uuid);
    }

    /**
     * Returns false for a null or empty map. The keys filePath, url, isHighLevel and delete steer
     * routing and are not copied; all other entries go into the event JSON. For debug and access
     * types a mid is taken first, even in debug mode, where the event is then dropped with false,
     * so mids can skip numbers.
     */
    boolean addEvent(boolean isDebugMode, HashMap<String, Object> para, String uuid) {
        if (para != null && para.size() > 0) {
            JSONObject jsonEventPara = new JSONObject();
            String logType = (String) para.get("type");
            if (Constants.TYPE_DEBUG.equals(logType) || Constants.TYPE_ACCESS.equals(logType)) {
                int mid = midCounter.addAndGet(1);
                try {
                    jsonEventPara.put("mid", mid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isDebugMode) {
                    return false;
                }
            }

            try {
                Iterator keyIterator = para.keySet().iterator();
                String url = null;
                String file = null;
                boolean hightLevel = false;
                boolean deleteAfterReport = false;
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    switch (key) {
                        case "filePath":
                            // String.valueOf on a null value gives the text "null", not null.
                            file = String.valueOf(para.get("filePath"));
                            break;
                        case "url":
                            url = String.valueOf(para.get("url"));
                            break;
                        case "isHighLevel":
                            // A null value becomes false through firstNonNull; a non-Boolean value
                            // throws ClassCastException, caught below, and the event is rejected
                            // with false.
                            hightLevel = (Boolean) firstNonNull(para.get("isHighLevel"), false);
                            break;
                        case "delete":
                            deleteAfterReport = (Boolean) firstNonNull(para.get("delete"), false);
                            break;
                        default:
                            jsonEventPara.put(key, para.get(key));
                    }
                }
                String log_uuid = Utils.generateShortUuid();
                LogFacade.logInfo(log_uuid + " EventController addToReport " + file);
                // Returns the chosen sender's enqueue result: the high-priority sender when
                // isHighLevel is true, else the low-priority one.
                return hightLevel ? this.highLevelReportController.enqueueReport(url, file, deleteAfterReport, jsonEventPara, uuid, log_uuid) : this.reportController.enqueueReport(url, file, deleteAfterReport, jsonEventPara, uuid, log_uuid);
            } catch (Throwable e) {
                LogFacade.logErrorStackTrace(e);
                return false;
            }
        } else {
            return false;
        }
    }

    void addToDelete(final String filePath, String deleteId) {
        deleteController.addLogFile(filePath);
        LogFacade.logInfo(deleteId + " EventController addToDelete " + filePath);
    }

    /**
     * Allowed only from STATE_SUCCESS, the state a final error leaves. Resetting the attempt count
     * and wait counter to zero means the next qualifying update() drops the counter to -1 and
     * starts a fresh attempt at once; any other state returns false.
     */
    boolean reauth() {
        if (authState.intValue() != STATE_SUCCESS) {
            return false;
        }
        authRetryCount = 0;
        authWaitCounter = Constants.AUTH_WAIT_UNIT * authRetryCount;
        authState.set(STATE_IDLE);
        return true;
    }

    /**
     * The number of update() calls is the clock for auth retries; senders and cleaner advance once
     * per call before the auth check.
     */
    void update() {
        updateCount++;
        highLevelReportController.update();
        reportController.update();
        deleteController.update();
        checkAuthUpdate();
    }

    // 进行Auths状态的判断,链接服务器的重试
    void checkAuthUpdate() {
        // Only IDLE and TIMEOUT get past here.
        if (authState.intValue() == STATE_FAILED || authState.intValue() == STATE_AUTHING || authState.intValue() == STATE_SUCCESS) {
            return;
        }
        if (!KitEngine.instance.authUpdating.get()) {
            return;
        }
        // Decremented before the IDLE check, so it also drops while an attempt sits in TIMEOUT;
        // any retry wait set later overwrites it.
        authWaitCounter--;
        if (authState.intValue() == STATE_IDLE) {
            LogFacade.logDebug("MUF.Auth", "authUpdate");
            // After AUTH_MAX_TRIES attempts the next IDLE tick reports a final network error
            // instead of trying again.
            if (authRetryCount >= Constants.AUTH_MAX_TRIES) {
                reportAuthErrorWithState(Constants.AUTH_ERR_NETWORK, null, true);
                return;
            }
            if (authWaitCounter <= 0) {
                // A missing key or secret is reported non-final, which sets STATE_FAILED and ends
                // polling without using up an attempt.
                if (TextUtils.isEmpty(KitEngine.instance.appKey.get())) {
                    reportAuthError(Constants.AUTH_ERR_NO_APP_KEY, null);
                    return;
                }
                if (TextUtils.isEmpty(KitEngine.instance.appSecret.get())) {
                    reportAuthError(Constants.AUTH_ERR_NO_APP_SECRET, null);
                    return;
                }
                tryAuth(KitEngine.getContext());
            }
        }
    }
}

/*
 * Connects a media SDK to the MUF engine as a registered kit. registKit adds this class to
 * MUFEngine and getKit fetches the instance. setAppKey starts or replays authorization, and
 * onAuthResponse stores the engine's answer and notifies the listener. validState is the state
 * these share: it starts at RESULT_VALIDATING, and onAuthResponse moves it to success or failure,
 * which decides whether a later setAppKey calls MUFEngine.setAppKey, calls MUFEngine.reauth, or
 * reports success at once. Playback logs go out through reportLog, and onReportEnd sends non-200
 * results back to the ReportListener registered under the result's playId.
 */
package com.alberio.apm.media.mufkit;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.media.api.WsConfig;
import com.alberio.apm.media.log.LogManager;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFKitConfig;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class WSSPMKit extends MUFKit {

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public interface ReportListener {
        /**
         * Receives the report code and the full result map from onReportEnd; it is called only for
         * codes other than 200 with a non-null result.
         */
        void onReport(int code, HashMap<String, Object> map);
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public interface MessageHandler {
        void handle();
    }

    /**
     * ----当前类的全局静态变量------
     */
    private static final String TAG = "WSSPMKit";
    /**
     * Values of validState, also returned by checkValid(): 0 before any answer, 1 after a
     * successful onAuthResponse, -1 after a failed one.
     */
    public static final int RESULT_VALIDATING = 0;
    public static final int RESULT_VALID_SUCCESS = 1;
    public static final int RESULT_VALID_FAILED = -1;
    /**
     * -----上下文、监听者、MUF基础变量------
     */
    private Context context;
    private MessageHandler messageHandler;
    private WsConfig.AuthEventListener authEventListener;
    /**
     * Keyed by playId; adding again with the same playId replaces the earlier listener.
     */
    private Map<String, ReportListener> reportListeners;
    /**
     * -----用于记录授权请求的信息------
     */
    private int validState = RESULT_VALIDATING;
    /**
     * Last authorization answer stored by onAuthResponse; until the first answer arrives these
     * read 0 and null, and setAppKey still builds its failure description from them.
     */
    private int authCode;
    private String authDetailA;
    private String authDetailB;
    private String authDetailC;
    private long authTimestamp;
    private String authToken;

    /**
     * 构造函数
     */
    private WSSPMKit(Context context, MUFKitConfig config) {
        super(context, config);
        this.context = context;
        reportListeners = new HashMap<>();
    }

    /**
     * 返回当前实例
     */
    public static WSSPMKit getKit() {
        // Returns whatever instance the engine holds for this class, so it depends on registKit
        // having registered it.
        return MUFEngine.getKit(WSSPMKit.class);
    }

    /**
     * 注册当前实例
     */
    public static int registKit(Context context) {
        int result = MUFEngine.registKit(context, WSSPMKit.class);
        // Engine result 0 is success, and -2 means the kit is already registered, which is turned
        // into 0 so repeat calls look successful; any other value is logged and returned
        // unchanged.
        if (result == 0) {
            LogManager.info(TAG, "WSSPMKit regist success");
        } else if (result == -2) {
            LogManager.warning(TAG, "WSSPMKit has regist, no need regist again: " + result);
            result = 0;
        } else {
            LogManager.logError(TAG, "WSSPMKit regist failed : " + result);
        }
        return result;
    }

    /**
     * 返回版本
     */
    @Override
    public final String getVersion() {
        return "1.1.0";
    }

    /**
     * 返回收到的mufengine的授权请求结果
     */
    @Override
    public final void onAuthResponse(Boolean success, int code, String detailA, String detailB, String detailC, long timestamp, String extData) {
        // All fields are stored before validState changes, so a later setAppKey builds its failure
        // description from this answer.
        LogManager.info(TAG, "onAuthResponse : (" + success + ", " + code + ", " + detailA + ", " + detailB + ", " + detailC + ", " + timestamp + ")");
        authCode = code;
        authDetailA = detailA;
        authDetailB = detailB;
        authDetailC = detailC;
        authTimestamp = timestamp;
        authToken = extData;
        // The listener is read once into a local, so this call uses one value even if setAppKey
        // replaces the field meanwhile.
        WsConfig.AuthEventListener validListener = authEventListener;
        if (success) {
            validState = RESULT_VALID_SUCCESS;
            if (validListener != null) {
                Map resultData = new HashMap(1);
                resultData.put("errorCode", 0);
                validListener.onEvent(0, resultData);
            } else {
                LogManager.warning(TAG, "onAuthResponse success, but validListener is null.");
            }
        } else {
            validState = RESULT_VALID_FAILED;
            if (validListener != null) {
                Map resultData = new HashMap(2);
                // The description joins the code and the three details with no separators; for
                // example, code 5 with details "a", "b", "c" gives "code:5->abc".
                resultData.put("errorCode", 2001);
                resultData.put("description", "code:" + authCode + "->" + authDetailA + authDetailB + authDetailC);
                validListener.onEvent(0, resultData);
            } else {
                LogManager.warning(TAG, "onAuthResponse failed, but validListener is null.");
            }
        }
    }

    /**
     * 日志上报回调，code = 200代表上报成功
     */
    @Override
    public final void onReportEnd(int code, HashMap<String, Object> result) {
        LogManager.debug(TAG, "onReportEnd : ( code: " + code + "," + result + ")");
        //上报成功，暂时不处理
        if (code == 200 || result == null) {
            return;
        }
        if (result.containsKey("playId")) {
            // Casts the playId value to String; a listener is called only if one was added for
            // that playId and not yet removed.
            String playId = (String) result.get("playId");
            ReportListener reportListener = reportListeners.get(playId);
            if (reportListener != null) {
                reportListener.onReport(code, result);
            }
        }
    }

    //接收信息
    @Override
    public final void recvMsg(String msg) {
        LogManager.info(TAG, "recvMsg : " + msg);
    }

    /**
     * 设置消息处理实例
     */
    public final void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * 添加单次播放过程的上报监听实例
     */
    public final void addReportListener(String playId, ReportListener listener) {
        // Add this before reporting for a play so that failed reports reach the listener;
        // removeReportListener drops the entry when the play ends.
        reportListeners.put(playId, listener);
    }

    /**
     * 移除单次播放过程的上报监听实例
     */
    public final void removeReportListener(String playId) {
        reportListeners.remove(playId);
    }

    /**
     * 单次播放过程播放日志上报接口
     *
     * @param data 参数为不同播放场景播放日志键值对
     */
    public final void reportLog(HashMap<String, Object> data) {
        // Passes the map unchanged to the inherited report method.
        super.report(data);
    }

    /**
     * 设置授权检测
     *
     * @param context 设置上下文
     * @param appKey 授权码
     * @param mAuthKey 认证秘钥
     * @param validListener 鉴权检测结果监听
     */
    public final void setAppKey(Context context, String appKey, String mAuthKey, WsConfig.AuthEventListener validListener) {
        // The listener is stored before any branch, so a later onAuthResponse reports to it even
        // when this call returns early.
        authEventListener = validListener;
        // Built from the last stored answer, not from anything passed to this call.
        String codeDescription = "code:" + authCode + "->" + authDetailA + authDetailB + authDetailC;
        // When the key or secret is empty, no keys are sent to the engine. While validating, the
        // call just waits for onAuthResponse; after success it reports errorCode 0 at once; after
        // failure it asks the engine to reauth.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(mAuthKey)) {
            if (validState == RESULT_VALIDATING) {
                return;
            } else {
                if (1 == validState) {
                    if (validListener != null) {
                        Map resultData = new HashMap(1);
                        resultData.put("errorCode", 0);
                        validListener.onEvent(0, resultData);
                    }
                } else {
                    // Reports errorCode 2001 only when reauth returns false; when it returns true
                    // nothing is reported here, and the outcome is left to a later onAuthResponse.
                    boolean reauth = MUFEngine.reauth();
                    if (!reauth && validListener != null) {
                        Map resultData = new HashMap(2);
                        resultData.put("errorCode", 2001);
                        resultData.put("description", codeDescription);
                        validListener.onEvent(0, resultData);
                    }
                    LogManager.info(TAG, "MUFEngine.reauth: " + reauth);
                }
            }
            return;
        }
        // With both keys present: the failed state retries through reauth instead of resending the
        // keys, the validating state passes the keys to the engine, and the success state reports
        // errorCode 0 without contacting the engine.
        if (validState == -1) {
            boolean reauth = MUFEngine.reauth();
            if (!reauth && validListener != null) {
                Map resultData = new HashMap(2);
                resultData.put("errorCode", 2001);
                resultData.put("description", codeDescription);
                validListener.onEvent(0, resultData);
            }
            LogManager.info(TAG, "MUFEngine.reauth: " + reauth);
        } else if (validState == 0) {
            LogManager.info(TAG, "MUFEngine.setAppKey");
            // Runs on every setAppKey call made before an answer arrives, so repeated calls resend
            // the keys.
            MUFEngine.setAppKey(context, appKey, mAuthKey);
        } else if (validState == 1) {
            LogManager.info(TAG, "mValidListener.onComplete");
            if (validListener != null) {
                Map resultData = new HashMap(1);
                resultData.put("errorCode", 0);
                validListener.onEvent(0, resultData);
            }
        }
    }

    /**
     * 检测鉴权状态
     *
     * @return 返回鉴权状态值
     */
    public final int checkValid() {
        // Compare the result with RESULT_VALIDATING, RESULT_VALID_SUCCESS and RESULT_VALID_FAILED.
        return validState;
    }
}

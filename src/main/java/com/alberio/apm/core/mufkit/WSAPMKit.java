/*
 * Authenticates the APM keys with MUFEngine and passes the outcome to the WsApm event listener as
 * event 0. onAuthResponse stores the engine's answer and moves validState from validating to
 * success or failure. setAppKey reads validState to decide whether to start auth, retry it or
 * confirm it at once. Both methods send the same payloads: {"errorCode": 0} on success, or 2001
 * with a "code:…->…" description on failure.
 */
package com.alberio.apm.core.mufkit;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.WsApm;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.MUFKit;
import com.alberio.muf.MUFKitConfig;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;

/**
 * The APM kit registered with MUFEngine: it authenticates the APM keys, uploads the APM report
 * files and records the latest auth result.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WSAPMKit extends MUFKit {

    /**
     * ----当前类的全局静态变量------
     */
    private static final String TAG = "WSAPMKit";
    /**
     * validState starts at RESULT_VALIDATING and changes only in onAuthResponse; checkValid
     * returns it unchanged.
     */
    public static final int RESULT_VALIDATING = 0;
    public static final int RESULT_VALID_SUCCESS = 1;
    public static final int RESULT_VALID_FAILED = -1;
    /**
     * -----上下文、监听者、MUF基础变量------
     */
    private Context context;
    private WsApmMessageHandler messageHandler;
    /**
     * Replaced on every setAppKey call, so only the most recently set listener hears a later auth
     * response.
     */
    private WsApm.EventListener authEventListener;
    /**
     * -----用于记录授权请求的信息------
     */
    private int validState = RESULT_VALIDATING;
    /**
     * These fields keep the last auth response, so setAppKey can repeat its failure description
     * without a new request.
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
    private WSAPMKit(Context context, MUFKitConfig config) {
        super(context, config);
        this.context = context;
    }

    /**
     * 返回当前实例
     */
    public static WSAPMKit getKit() {
        return MUFEngine.getKit(WSAPMKit.class);
    }

    /**
     * 注册当前实例
     */
    public static int registKit(Context context) {
        int result = MUFEngine.registKit(context, WSAPMKit.class);
        // A result of -2 means the kit is already registered; it is mapped to 0 so callers treat
        // it as success. Any other nonzero code is returned as is.
        if (result == 0) {
            ApmLog.i(TAG, "WSAPMKit regist success");
        } else if (result == -2) {
            ApmLog.w(TAG, "WSAPMKit has regist, no need regist again: " + result);
            result = 0;
        } else {
            ApmLog.e(TAG, "WSAPMKit regist failed : " + result);
        }
        return result;
    }

    /**
     * 返回版本
     */
    @Override
    public final String getVersion() {
        return "2.4.5";
    }

    /**
     * 返回收到的mufengine的授权请求结果
     */
    @Override
    public final void onAuthResponse(Boolean success, int code, String detailA, String detailB, String detailC, long timestamp, String extData) {
        ApmLog.i(TAG, "onAuthResponse : (" + success + ", " + code + ", " + detailA + ", " + detailB + ", " + detailC + ", " + timestamp + ")");
        authCode = code;
        authDetailA = detailA;
        authDetailB = detailB;
        authDetailC = detailC;
        authTimestamp = timestamp;
        authToken = extData;
        // The listener is read once into a local, so the null check and the call use the same
        // reference even if setAppKey swaps the field meanwhile.
        WsApm.EventListener validListener = authEventListener;
        if (success) {
            validState = RESULT_VALID_SUCCESS;
            if (validListener != null) {
                Map resultData = new HashMap(1);
                resultData.put("errorCode", 0);
                validListener.onEvent(0, resultData);
            } else {
                ApmLog.w(TAG, "onAuthResponse success, but validListener is null.");
            }
        } else {
            validState = RESULT_VALID_FAILED;
            if (validListener != null) {
                Map resultData = new HashMap(2);
                resultData.put("errorCode", 2001);
                // Null details are joined as the text "null"; for example, code 401 with detailA
                // "bad" and the others null gives "code:401->badnullnull".
                resultData.put("description", "code:" + authCode + "->" + authDetailA + authDetailB + authDetailC);
                validListener.onEvent(0, resultData);
            } else {
                ApmLog.w(TAG, "onAuthResponse failed, but validListener is null.");
            }
        }
    }

    /**
     * 日志上报回调，code = 200代表上报成功
     */
    @Override
    public final void onReportEnd(int code, HashMap<String, Object> result) {
        ApmLog.d(TAG, "onReportEnd : ( code: " + code + "," + result + ")");
    }

    //接收信息
    @Override
    public final void recvMsg(String msg) {
        ApmLog.i(TAG, "recvMsg : " + msg);
        WsApmMessageHandler handler = messageHandler;
        if (handler != null) {
            // Without a handler the message is only logged.
            handler.handle(msg);
        }
    }

    /**
     * 设置消息处理实例
     */
    public final void setMessageHandler(WsApmMessageHandler handler) {
        messageHandler = handler;
    }

    /**
     * 日志上报接口
     *
     * @param data 上报参数键值对
     */
    public final void reportLog(HashMap<String, Object> data) {
        // The report's outcome comes back through onReportEnd, which only logs it.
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
    public final void setAppKey(Context context, String appKey, String mAuthKey, WsApm.EventListener validListener) {
        authEventListener = validListener;
        // This is built from the stored response before any branch runs; before the first response
        // it reads "code:0->nullnullnull".
        String codeDescription = "code:" + authCode + "->" + authDetailA + authDetailB + authDetailC;
        // With an empty key nothing new is requested. While the state is still validating, the
        // stored listener simply waits for onAuthResponse. Otherwise the known outcome is
        // replayed, and a failure triggers a reauth first.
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
                    // If reauth returns true, no event is sent here, so the listener waits for the
                    // next onAuthResponse. If it returns false, the listener gets error 2001 with
                    // the previous description straight away.
                    boolean reauth = MUFEngine.reauth();
                    if (!reauth && validListener != null) {
                        Map resultData = new HashMap(2);
                        resultData.put("errorCode", 2001);
                        resultData.put("description", codeDescription);
                        validListener.onEvent(0, resultData);
                    }
                    ApmLog.i(TAG, "MUFEngine.reauth: " + reauth);
                }
            }
            return;
        }
        // With both keys given, the choice is made by state. After a failure (-1) auth is retried.
        // While validating (0) the keys are handed to MUFEngine. After a success (1) the listener
        // is told at once.
        if (validState == -1) {
            boolean reauth = MUFEngine.reauth();
            if (!reauth && validListener != null) {
                Map resultData = new HashMap(2);
                resultData.put("errorCode", 2001);
                resultData.put("description", codeDescription);
                validListener.onEvent(0, resultData);
            }
            ApmLog.i(TAG, "MUFEngine.reauth: " + reauth);
        } else if (validState == 0) {
            ApmLog.i(TAG, "MUFEngine.setAppKey");
            // validState stays 0 until onAuthResponse runs, so a second call made before then
            // hands the keys over again.
            MUFEngine.setAppKey(context, appKey, mAuthKey);
        } else if (validState == 1) {
            ApmLog.i(TAG, "mValidListener.onComplete");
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
        return validState;
    }
}

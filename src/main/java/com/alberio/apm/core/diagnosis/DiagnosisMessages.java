/*
 * Holds numeric result codes with their Chinese user messages and maps network result codes to
 * text. getErrorMessage and getAcceleratedErrorMessage share the codes 901 to 907 for transport
 * failures and both format 400 to 599 as a status error. They differ on the rest: the first
 * reports 100 to 399 as normal and anything else as unknown, while the second reports every other
 * code as an abnormal accelerated service.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Locale;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisMessages {

    // 加速服务检测结果码
    public static final int CODE_4000 = 4000;
    public static final String MESSAGE_SERVICE_ABNORMAL = "服务异常";
    public static final int CODE_4001 = 4001;
    public static final String MESSAGE_ACCEL_OK = "加速服务正常";
    /**
     * Same value as CODE_1001, so a comparison on the integer cannot tell the two apart.
     */
    public static final int CODE_ALT_1001 = 1001;

    // 检测启动结果码
    public static final int CODE_1000 = 1000;
    public static final int CODE_1001 = 1001;
    public static final String MESSAGE_NOT_CONFIGURED = "未开启SDK或未配置网络检测功能，不能进行网络检测。";
    public static final int CODE_1002 = 1002;
    public static final String MESSAGE_START_FAILED = "网络检测启动失败。";

    // 网络设置检测结果码
    public static final int CODE_2000 = 2000;
    public static final String MESSAGE_NETWORK_SETTINGS_OK = "您手机网络设置正常。";
    public static final int CODE_2001 = 2001;
    public static final String MESSAGE_AIRPLANE_MODE = "手机开启”飞行模式“，点击设置网络关闭”飞行模式“。";
    public static final int CODE_2002 = 2002;
    public static final String MESSAGE_NETWORK_DISABLED = "未开启网络连接，点击”设置网络“开启WLAN或移动网络。";

    // 手机网络质量检测结果码
    public static final int CODE_3000 = 3000;
    public static final String MESSAGE_NETWORK_OK = "您手机当前网络正常。";
    public static final int CODE_3001 = 3001;
    public static final String MESSAGE_NETWORK_ABNORMAL = "当前手机网络异常。";
    public static final int CODE_3002 = 3002;
    public static final String MESSAGE_PACKET_LOSS = "当前手机网络不稳定，存在丢包。";
    public static final int CODE_3003 = 3003;
    public static final String MESSAGE_HIGH_LATENCY = "当前手机网络差，时延高。";
    public static final int CODE_3004 = 3004;
    public static final String MESSAGE_LATENCY_JITTER = "当前手机网络不稳定，时延波动大。";

    // 访问异常信息
    public static final String MESSAGE_DNS_FAILED = "DNS解析失败";
    public static final String MESSAGE_CONNECT_FAILED = "连接失败";
    public static final String MESSAGE_CONNECT_TIMEOUT = "连接超时";
    public static final String MESSAGE_PROTOCOL_ERROR = "客户端网络协议错误";
    public static final String MESSAGE_CLIENT_DISCONNECTED = "客户端断开";
    public static final String MESSAGE_INVALID_RESPONSE = "非法响应内容";
    public static final String MESSAGE_CERT_VERIFY_FAILED = "证书校验失败";
    public static final String MESSAGE_CERT_ERROR = "证书错误";
    public static final String MESSAGE_SERVICE_OK = "服务正常";

    // 状态码异常
    public static final String MESSAGE_SERVICE_STATUS_FORMAT = "服务%d异常";
    public static final String MESSAGE_UNKNOWN_ERROR = "访问异常，原因未知";


    // 加速地址异常信息
    public static final String MESSAGE_ACCEL_DNS_FAILED = "加速服务地址DNS解析失败";
    public static final String MESSAGE_ACCEL_CONNECT_FAILED = "加速服务地址连接失败";
    public static final String MESSAGE_ACCEL_CONNECT_TIMEOUT = "加速服务地址连接超时";
    public static final String MESSAGE_ACCEL_PROTOCOL_ERROR = "客户端网络协议错误";
    public static final String MESSAGE_ACCEL_CLIENT_DISCONNECTED = "客户端断开";
    public static final String MESSAGE_ACCEL_INVALID_RESPONSE = "加速服务地址非法响应内容";
    public static final String MESSAGE_ACCEL_CERT_VERIFY_FAILED = "加速服务地址证书校验失败";
    public static final String MESSAGE_ACCEL_CERT_ERROR = "加速服务地址证书错误";

    // 状态码异常
    public static final String MESSAGE_ACCEL_STATUS_FORMAT = "加速服务%d异常";
    public static final String MESSAGE_ACCEL_ABNORMAL = "加速服务异常";

    // 错误码分组
    private static final int[] CODES_GROUP = {CODE_1000, CODE_1001, CODE_1002};

    /**
     * Instance fields for one code and its message; the static helpers neither read nor write
     * them.
     */
    public int errorCode;
    public String errorMessage;
    private int status;

    /**
     * Maps a result code to a message. Traces: 903 gives the timeout text; 503 misses every case
     * and lands in the 400 to 599 branch, giving 服务503异常; 200 gives the normal-service text; 0,
     * negative codes, 908 and anything from 600 up give the unknown-cause text.
     */
    public static String getErrorMessage(final int code) {
        switch (code) {
            case 901: {
                return MESSAGE_DNS_FAILED; // DNS解析失败
            }
            case 902: {
                return MESSAGE_CONNECT_FAILED; // 连接失败
            }
            case 903: {
                return MESSAGE_CONNECT_TIMEOUT; // 连接超时
            }
            case 904: {
                return MESSAGE_PROTOCOL_ERROR; // 客户端网络协议错误
            }
            case 905: {
                return MESSAGE_CLIENT_DISCONNECTED; // 客户端断开
            }
            case 906: {
                return MESSAGE_INVALID_RESPONSE; // 非法响应内容
            }
            case 907: {
                return MESSAGE_CERT_VERIFY_FAILED; // 证书校验失败
            }
            default: {
                // 状态码异常
                if (code >= 400 && code <= 599) {
                    // Locale.US keeps the formatted digits ASCII whatever the device locale.
                    return String.format(Locale.US, MESSAGE_SERVICE_STATUS_FORMAT, code);
                } else if (code >= 100 && code <= 399) {
                    return MESSAGE_SERVICE_OK; // 服务正常
                } else {
                    return MESSAGE_UNKNOWN_ERROR; // 访问异常，原因未知
                }
            }
        }
    }

    /**
     * Accelerated-address variant of getErrorMessage: 904 and 905 reuse the same wording as the
     * plain messages, and there is no success branch, so 200 yields the abnormal
     * accelerated-service text just like 0 or 700.
     */
    public static String getAcceleratedErrorMessage(final int code) {
        switch (code) {
            case 901: {
                return MESSAGE_ACCEL_DNS_FAILED;
            }
            case 902: {
                return MESSAGE_ACCEL_CONNECT_FAILED;
            }
            case 903: {
                return MESSAGE_ACCEL_CONNECT_TIMEOUT;
            }
            case 904: {
                return MESSAGE_ACCEL_PROTOCOL_ERROR;
            }
            case 905: {
                return MESSAGE_ACCEL_CLIENT_DISCONNECTED;
            }
            case 906: {
                return MESSAGE_ACCEL_INVALID_RESPONSE;
            }
            case 907: {
                return MESSAGE_ACCEL_CERT_VERIFY_FAILED;
            }
            default: {
                // Only the 400 to 599 range is formatted with the code itself, as in the plain
                // variant.
                if (code >= 400 && code <= 599) {
                    return String.format(Locale.US, MESSAGE_ACCEL_STATUS_FORMAT, code);
                } else {
                    return MESSAGE_ACCEL_ABNORMAL;
                }
            }
        }
    }

    /**
     * Linear scan over CODES_GROUP; true only for 1000, 1001 or 1002.
     */
    private static boolean isKnownCode(final int errorCode) {
        for (int code : CODES_GROUP) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Shared constants for the auth and reporting code: error codes with their message tables, network
 * and kit type names, retry limits, upload settings and mutable global settings. The first static
 * initializer derives secretKey from two marker values and AuthController.getAuthKey(), so loading
 * this class calls into KitEngine, StoragePaths and AuthController. AuthController uses that key
 * to encrypt request fields and decrypt responses. Static initializers run in textual order: key
 * derivation first, log levels second.
 */
package com.alberio.muf.auth;

import com.alberio.muf.MUFLogLevel;
import com.alberio.muf.misc.CryptoUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class Constants {
    public static final String TAG = "MUF";
    public static final String UNKNOWN = "unknown";

    //kit
    static final int LONG_PRESS = 1001;

    /**
     * Message validation codes group by field: 1xxxx msgID, 2xxxx timestamp, 3xxxx kit fields,
     * 4xxxx data.
     */
    static final int ERR_MSG_TYPE_INVALID = 1;
    // 消息不合法：msgID字段的值异常
    static final int ERR_MSG_ID_INVALID = 10001;
    // 消息不合法：时间戳字段的不合法(时间戳(单位ms))
    static final int ERR_TIMESTAMP_INVALID = 20001;
    // 消息不合法：fromkit字段不合法
    static final int ERR_FROM_KIT_INVALID = 30001;
    // 消息不合法：tokit字段不合法
    static final int ERR_TO_KIT_INVALID = 30002;
    // 消息不合法：消息里没有data字段或者data的值为空
    static final int ERR_DATA_MISSING = 40001;
    // 消息不合法：消息里data字段的值非法，data的值只能是json或者string类型
    static final int ERR_DATA_FORMAT_INVALID = 40002;

    // auth
    static final int AUTH_ERR_SERVER_DATA = -10;
    /**
     * Auth codes run down from -10 to -21, each with a text in authErrorMessages used when no
     * message is given; -10 and -11 equal CODE_AUTH_FAILED and CODE_AUTH_NO_KEY.
     */
    static final int AUTH_ERR_NO_APP_KEY = -11;
    static final int AUTH_ERR_NO_APP_SECRET = -12;
    static final int AUTH_ERR_REQUEST_PARAM = -13;
    static final int AUTH_ERR_NETWORK = -14;
    static final int AUTH_ERR_HTTP_FAILED = -15;
    static final int AUTH_ERR_EMPTY_DATA = -16;
    static final int AUTH_ERR_BASE64_DECODE = -17;
    static final int AUTH_ERR_DECRYPT = -18;
    static final int AUTH_ERR_PARSE = -19;
    static final int AUTH_ERR_KIT_CLOSED = -20;
    static final int AUTH_ERR_KIT_NOT_CONFIGURED = -21;

    //net type
    public static final int NET_TYPE_3G = 3;
    public static final int NET_TYPE_4G = 4;
    public static final int NET_TYPE_5G = 5;

    public static final String NET_UNKNOWN = "unknown";

    public static final String NET_WIFI = "WIFI";
    public static final String NET_5G = "5G";
    public static final String NET_4G = "4G";
    public static final String NET_3G = "3G";
    public static final String NET_2G = "2G";

    public static final String NULL_STRING = "null";

    // multi-part upload
    public static final String MULTIPART_BOUNDARY = "00content0boundary00";
    /**
     * Built from MULTIPART_BOUNDARY, so the boundary named in this header stays the same value as
     * the constant.
     */
    public static final String MULTIPART_CONTENT_TYPE = "multipart/form-data; boundary=" + MULTIPART_BOUNDARY;

    public static final boolean ENABLE_COMPRESSION = true;

    //log file
    public static final String REPORT_LIST_KEY = "REPORT_List";
    public static final String HIGH_REPORT_LIST_KEY = "HIGH_REPORT_List";
    public static final int MAX_RETRY_COUNT = 5;
    public static final int MAX_UPLOAD_RETRY = 5;
    public static final int MAX_AUTH_RETRY = 5;

    //kit type
    public static final String TYPE_CRASH = "muf-crash";
    public static final String TYPE_CRASH_V2 = "muf-crash-v2";
    public static final String TYPE_DEBUG = "muf-debug";
    public static final String TYPE_START = "muf-start";
    public static final String TYPE_ACCESS = "muf-access";

    static final String DELETE_LIST_KEY = "DELETE_List";
    public static final int MAX_CACHE_ITEMS = 10;

    static final int RESULT_OK = 0;
    static final int RESULT_FAILED = -1;
    static final int RESULT_ERROR = -2;
    static final int CODE_AUTH_FAILED = -10;
    static final int CODE_AUTH_NO_KEY = -11;

    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_NOT_FOUND = -2;
    public static final int STATUS_TIMEOUT = -3;
    public static final int STATUS_CANCELLED = -4;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    public static final int MAX_FILE_SIZE = 10 * 1024 * 1024;

    public static final String TAG_REPORT = "MUF.Report";
    public static final String LOG_LIST_SUFFIX = "_LOG_List";
    /**
     * Passed as the seed to CryptoUtils.deriveKey in the static initializer below.
     */
    static final String secretKeySeed = "298f515f6d396cef4338fe204ffc9356";
    static final String AUTH_URL = "https://auth.example/api/auth";

    /**
     * The auth server address: AUTH_URL unless the system property "alberio.muf.auth_url" names
     * another one.
     */
    static String authUrl() {
        return System.getProperty("alberio.muf.auth_url", AUTH_URL);
    }
    /**
     * AuthController counts every tryAuth call toward this limit; reaching it ends retries with
     * AUTH_ERR_NETWORK.
     */
    static final int AUTH_MAX_TRIES = 5;
    // retry interval base
    static final int AUTH_WAIT_UNIT = 10;
    static final int AUTH_CHECK_INTERVAL = 5;

    public static final boolean DEBUG_ENABLED = false;
    public static final boolean RELEASE_ENABLED = true;
    public static final int LOG_LEVEL_NONE = -1;
    public static final int LOG_LEVEL_ERROR = 0;
    public static final int LOG_LEVEL_WARN = 1;
    public static final int LOG_LEVEL_INFO = 2;
    static final String SO_PREFIX = "wrouter.muf.";
    public static final int SDK_BUILD_CODE = 154;

    public static final String PLATFORM_APP = "APP";
    public static final String SO_TEMP_KEY_NAME = "muf_so_temp_key";

    /**
     * Stays null if derivation throws, since the static initializer only prints the exception.
     */
    public static String secretKey;

    // 本地auth文件配置
    public static AtomicBoolean useLocalAuthFile = new AtomicBoolean(false);
    /**
     * Read by tryAuth when useLocalAuthFile is set; an empty path makes that attempt return
     * without reading. volatile so a path set on one thread is seen by the polling thread.
     */
    public static volatile String localAuthFilePath = "";
    public static AtomicBoolean primaryFlag = new AtomicBoolean(false);
    public static AtomicBoolean secondaryFlag = new AtomicBoolean(false);

    static {
        // Joins KitEngine's marker, StoragePaths' marker and getAuthKey() with "/" and derives the
        // key with secretKeySeed; getAuthKey() depends on the AuthController singleton's state at
        // the moment this class is first loaded.
        try {
            secretKey = CryptoUtils.deriveKey(KitEngine.getMarker() + "/" + StoragePaths.getMarker() + "/" + AuthController.getAuthKey(), secretKeySeed);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the fixed default, WARN, not the current value of consoleLogLevel or fileLogLevel.
     */
    public static MUFLogLevel getLogLevel() {
        return defaultLogLevel;
    }

    private static final MUFLogLevel defaultLogLevel;
    public static final AtomicReference<MUFLogLevel> consoleLogLevel;
    public static final AtomicReference<MUFLogLevel> fileLogLevel;

    static {
        // Both runtime levels start at WARN; being atomic references, they can be replaced from
        // any thread.
        defaultLogLevel = MUFLogLevel.WARN;
        consoleLogLevel = new AtomicReference<>(defaultLogLevel);
        fileLogLevel = new AtomicReference<>(defaultLogLevel);
    }

    /**
     * Double-brace initialization: each map is an anonymous HashMap subclass filled in its
     * instance initializer, and a code missing from a map gives null from get.
     */
    static final Map<Integer, String> messageErrorMessages = new HashMap<Integer, String>() {
        {
            put(Constants.ERR_MSG_ID_INVALID, "消息不合法：msgID字段的值异常");
            put(Constants.ERR_TIMESTAMP_INVALID, "消息不合法：时间戳字段的不合法(时间戳(单位ms))");
            put(Constants.ERR_FROM_KIT_INVALID, "消息不合法：fromkit字段不合法");
            put(Constants.ERR_TO_KIT_INVALID, "消息不合法：tokit字段不合法");
            put(Constants.ERR_DATA_MISSING, "消息不合法：消息里没有data字段或者data的值为空");
            put(Constants.ERR_DATA_FORMAT_INVALID, "消息不合法：消息里data字段的值非法，data的值只能是json或者string类型");
        }
    };

    /**
     * Looked up by AuthController when an error has no explicit message, for both the log line and
     * AuthResult.errorMsg.
     */
    static final Map<Integer, String> authErrorMessages = new HashMap<Integer, String>() {
        {
            put(AUTH_ERR_SERVER_DATA, "auth failed,Server return data exception.");
            put(AUTH_ERR_NO_APP_KEY, "auth failed,Can't find the appKey.");
            put(AUTH_ERR_NO_APP_SECRET, "auth failed,Can't find the appSecret.");
            put(AUTH_ERR_REQUEST_PARAM, "auth failed,Request parameter error.");
            put(AUTH_ERR_NETWORK, "auth failed,Network error.");
            put(AUTH_ERR_HTTP_FAILED, "auth failed,Http request failed.");
            put(AUTH_ERR_EMPTY_DATA, "auth failed,Auth return data is nil.");
            put(AUTH_ERR_BASE64_DECODE, "auth failed,Decode as base64 data failured.");
            put(AUTH_ERR_DECRYPT, "auth failed,Decrypt as XX failured.");
            put(AUTH_ERR_PARSE, "auth failed,The parsed data is error.");
            put(AUTH_ERR_KIT_CLOSED, "auth success,But this kit has been closed or overdue.");
            put(AUTH_ERR_KIT_NOT_CONFIGURED, "auth success,But This kit is not in platform configuration.");
        }
    };


    /**
     * Mutable globals, volatile so a change on one thread is visible to others.
     */
    public static volatile int logLevelCode = 2;
    public static volatile String uploadUrl = "https://upload.example/api/upload";
    public static final String[] requiredPermissions = new String[]{
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE",
            "android.permission.INTERNET",
            "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

}

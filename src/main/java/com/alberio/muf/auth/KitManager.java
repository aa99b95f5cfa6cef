/*
 * A process-wide registry of kits, keyed by class, that delivers auth results to them and logs
 * their versions. handleResponse serves one kit and broadcastAuth serves every registered kit.
 * Both index the response's kit configs by name and give each kit the config matching its simple
 * class name. notifyKitAuth then picks the code, the message and a timestamp-salted MD5 sign, and
 * callOnAuthResponse invokes the kit. Response codes other than 0 and 1 skip the configs and send
 * -11 instead. Each pass also writes a start log of kit names and versions and queues it for
 * upload.
 */
package com.alberio.muf.auth;

import android.text.TextUtils;

import com.alberio.muf.MUFCrashKit;
import com.alberio.muf.MUFKit;
import com.alberio.muf.Utils;
import com.alberio.muf.authconfig.AuthConfig;
import com.alberio.muf.authconfig.AuthResult;
import com.alberio.muf.authconfig.KitConfig;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.misc.CryptoUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
final class KitManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private volatile static KitManager instance;

    /**
     * A concurrent map lets registration and iteration overlap; iteration sees a weakly consistent
     * view.
     */
    private final ConcurrentHashMap<Class<? extends MUFKit>, MUFKit> kits;

    // salt appended to the values signed for onAuthResponse
    private final String appKey;

    private KitManager() {
        //只读的
        appKey = "YOUR_APP_KEY";
        kits = new ConcurrentHashMap<Class<? extends MUFKit>, MUFKit>();
    }

    static KitManager getInstance() {
        if (instance == null) {
            synchronized (KitManager.class) {
                if (instance == null) {
                    instance = new KitManager();
                }
            }
        }
        return instance;
    }

    boolean hasKits() {
        return kits.size() > 0;
    }


    Set<Class<? extends MUFKit>> getKitClasses() {
        return kits.keySet();
    }

    /**
     * Null arguments are ignored. A class is also skipped when it, or any class with the same
     * simple name, is already registered, so the first registration wins.
     */
    void registerKit(Class<? extends MUFKit> clazz, MUFKit kit) {
        if (clazz == null || kit == null) {
            return;
        }
        if (!isContainsKit(clazz)) {
            kits.put(clazz, kit);
        }
    }

    /**
     * 处理Token鉴权回包
     */
    void handleResponse(AuthResult response, Class<? extends MUFKit> clazz, MUFKit handleKit) {
        if(handleKit == null || response == null) return;
        logKitVersion(handleKit);
        // Codes 0 and 1 both count as a valid response. Any other code reports -11 with the server
        // message, signed over "<time>-11" plus the app key.
        if (response.code != 0 && response.code != 1) {
            long responseTime = System.currentTimeMillis();
            String sign = HashUtils.md5String(responseTime + "-" + "11" + appKey);
            callOnAuthResponse(handleKit, false, -11, "", "", response.errorMsg, responseTime, sign);
        } else {
            // Sized to the kit list length, or 0 when the list is absent. A later entry with the
            // same name overwrites an earlier one.
            Map<String, KitConfig> configs = new HashMap<String, KitConfig>(
                    response.config != null && response.config.kitList != null ? response.config.kitList.length : 0);
            if (response.config != null && response.config.kitList != null) {
                for (KitConfig kitConfig : response.config.kitList) {
                    configs.put(kitConfig.name, kitConfig);
                }
            }
            // The lookup key is the simple class name, so the config name must match it exactly.
            // No match gives null, which takes the -10 path in notifyKitAuth.
            KitConfig config = configs.get(clazz.getSimpleName());
            notifyKitAuth(handleKit, response, config);
        }
    }

    /**
     * Writes a one-line "Name\tversion" start log for a single kit. The crash kit is excluded, and
     * an empty version is written as "unknown".
     */
    private void logKitVersion(MUFKit kit) {
        if(kit == null){
            return;
        }
        if(kit.getClass().equals(MUFCrashKit.class)) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(kit.getClass().getSimpleName());
        builder.append("\t");
        builder.append(TextUtils.isEmpty(kit.getVersion()) ? "unknown" : kit.getVersion());
        writeStartLog(builder);
    }

    private void notifyKitAuth(MUFKit kit, AuthResult authResult, KitConfig config) {
        String errorMsg;
        String configUrl;
        String extData;
        long responseTime = System.currentTimeMillis();
        String sign;
        Boolean responseCode = false;
        int code;


        // No config for this kit gives code -10 and the message stored under key -21. The signed
        // string is "<time>-10" plus appKey; e.g. time 1000 signs "1000-10" plus appKey.
        if(config == null){
            sign = HashUtils.md5String(responseTime + "-" + "10" + appKey);
            code = -10;
            errorMsg = Constants.authErrorMessages.get(-21);
            configUrl = "";
            extData = "";
        }else{
            // Time and config code are joined with no separator; e.g. time 1000 and code 3 sign
            // "10003" plus appKey. Code 0 succeeds and passes the config URL and extra data. Any
            // other code passes the message stored under key -20.
            sign = HashUtils.md5String(responseTime + "" + config.code + appKey);
            if(config.code == 0) {
                responseCode = true;
                code = config.code;
                configUrl = config.configUrl;
                extData = config.extData;
                errorMsg = "";
            }else{
                code = config.code;
                configUrl = "";
                extData = "";
                errorMsg = Constants.authErrorMessages.get(-20);
            }
        }

        callOnAuthResponse(kit, responseCode, code, configUrl, extData, errorMsg, responseTime, sign);
    }

    /**
     * Throwables from the kit are caught and logged, so one failing kit cannot stop a broadcast
     * loop.
     */
    private void callOnAuthResponse(MUFKit kit, Boolean responseCode, int code,
                                    String configUrl, String extData, String errorMsg,
                                    long responseTime, String sign){
        try{
            kit.onAuthResponse(responseCode, code, configUrl, extData, errorMsg, responseTime, sign);
            LogFacade.logInfo(kit.getClass().getSimpleName() + " onAuthResponse isSuccess : " + responseCode
                     + " ,code " + code + "  -> " + errorMsg);
        }catch (Throwable e){
            LogFacade.logError(kit.getClass().getSimpleName() + " onAuthResponse isSuccess but response kit error.");
            LogFacade.logErrorStackTrace(e);
        }
    }

    void broadcastAuth(AuthResult response) {
        if (response == null) {
            return;
        }

        if (response.code != 0 && response.code != 1) {
            long responseTime = System.currentTimeMillis();
            // One timestamp and one sign are computed once and shared by every kit in the loop.
            String sign = HashUtils.md5String(responseTime + "-" + "11" + appKey);
            for (Class<? extends MUFKit> clazz : kits.keySet()) {
                MUFKit handleKit = kits.get(clazz);
                if (handleKit == null) {
                    continue;
                }
                callOnAuthResponse(handleKit, false, -11, "", "", response.errorMsg, responseTime, sign);
            }
        } else {
            // A missing config is replaced by whatever AuthConfig.parse(null) yields. If that
            // throws, the config stays null and every kit gets the -10 result.
            if(response.config == null){
                try {
                    response.config = AuthConfig.parse(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Map<String, KitConfig> configs = new HashMap<String, KitConfig>(
                    response.config != null && response.config.kitList != null ? response.config.kitList.length : 0);
            if (response.config != null && response.config.kitList != null) {
                for (KitConfig kitConfig : response.config.kitList) {
                    configs.put(kitConfig.name, kitConfig);
                }
            }
            // Builds one multi-line log: an "MUF\t2.8.2" header, then a "Name\tversion" line for
            // each non-crash kit.
            StringBuilder builder = new StringBuilder();
            builder.append("MUF\t");
            builder.append("2.8.2");
            builder.append("\n");

            for (Class<? extends MUFKit> clazz : kits.keySet()) {
                MUFKit handleKit = kits.get(clazz);
                if (handleKit == null) {
                    continue;
                }
                KitConfig config = configs.get(clazz.getSimpleName());
                notifyKitAuth(handleKit, response, config);

                // The crash kit still receives its auth result; it is only left out of the version
                // log.
                if(handleKit.getClass().equals(MUFCrashKit.class)) continue;
                // watch kit version
                builder.append(handleKit.getClass().getSimpleName());
                builder.append("\t");
                builder.append(TextUtils.isEmpty(handleKit.getVersion()) ? "unknown" : handleKit.getVersion());
                builder.append("\n");
            }
            if(builder.length() > 1){
                // Strips the trailing newline left by the last appended line before writing.
                builder.deleteCharAt(builder.length() - 1);
                writeStartLog(builder);
            }
        }
    }

    /**
     * Writes the text to <root>/start/<millis>_start.log, collapsing doubled slashes in the path.
     * It then gives KitEngine a report map pointing at that file, with delete true and isHighLevel
     * false. Nothing is reported if file creation returns null or an IOException is caught.
     */
    private void writeStartLog(StringBuilder builder) {
        if(builder == null) return;
        long time = System.currentTimeMillis();
        String path = StoragePaths.getRootDir() +
                "/start/" + time + "_" + "start.log";
        path = path.replaceAll("//", "/");
        File logFile = Utils.createFile(path);
        if (logFile != null) {
            try {
                // The finally block closes the writer even when the write fails. The exception
                // then reaches the catch below and the report is skipped.
                FileWriter fileWriter = new FileWriter(logFile);
                try {
                    fileWriter.write(builder.toString());
                    fileWriter.flush();
                } finally {
                    fileWriter.close();
                }

                HashMap<String, Object> data = new HashMap<String, Object>(20);
                data.put("url", Constants.uploadUrl);
                data.put("filePath", path);
                data.put("delete", true);
                data.put("isHighLevel", false);
                data.put("packageName", Utils.getReportPackageName(StoragePaths.getApplicationContext()));
                data.put("timestamp", KitEngine.getStartTime());
                data.put("platform", Utils.getPlatformName());
                data.put("model", Utils.getModel());
                data.put("type", "muf-start");
                data.put("codec", Utils.getCodec());
                data.put("appVersion", Utils.getAppVersion(StoragePaths.getApplicationContext()));
                data.put("sdkVersion", "2.8.2");
                data.put("abi", Utils.getAbi());
                // The device UUID is encrypted with the secret key before it is added to the
                // report.
                data.put("uuid", CryptoUtils.encrypt(KitEngine.getUuid(StoragePaths.getApplicationContext()), Constants.secretKey));
                KitEngine.addDataToReport(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    <T extends MUFKit> T getKit(Class<T> clazz) {
        // Exact class lookup; returns null when that class key is not registered.
        if (kits.containsKey(clazz)) {
            return (T) kits.get(clazz);
        } else {
            return null;
        }
    }

    /**
     * A linear scan by simple name. registerKit rejects duplicate simple names, so at most one
     * class can match.
     */
    private Class findKitClass(String name) {
        for (Class<? extends MUFKit> clazz : kits.keySet()) {
            if (clazz.getSimpleName().equals(name)) {
                return clazz;
            }
        }
        return null;
    }

    <T extends MUFKit> T getKit(String name) {
        // Resolves a simple name to a registered class, then does the class lookup.
        Class clazz = findKitClass(name);
        return clazz != null ? (T) getKit(clazz) : null;
    }

    boolean isContainsKit(Class<? extends MUFKit> clazz) {

        // True if the exact class, or any class sharing its simple name, is registered. Kits in
        // different packages with the same simple name therefore count as duplicates.
        if (kits.containsKey(clazz)) {
            return true;
        }
        return isContainsKit(clazz.getSimpleName());
    }

    private boolean isContainsKit(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (Class<? extends MUFKit> clazz : kits.keySet()) {
            if (clazz.getSimpleName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike isContainsKit, this matches the fully qualified class name.
     */
    boolean hasKitWithName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (Class<? extends MUFKit> clazz : kits.keySet()) {
            if (clazz.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}

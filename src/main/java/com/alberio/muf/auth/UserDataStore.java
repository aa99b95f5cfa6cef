/*
 * Keeps one JSON object of persisted user data. It is loaded once from data.txt under the storage
 * files path when the store is built, and the whole object is rewritten to that file after each
 * change. String lists are stored as JSON arrays under keys such as the delete, report,
 * high-report and per-kit log lists. Two encrypted strings under "am" and "pc" hold the last
 * values given to setLastAm and setLastConfig. reportStartedLogs walks the log-list keys, queues
 * every file path stamped with the current start time for upload, and writes back the rest. List
 * reads and writes lock on this class, while reportStartedLogs locks on BaseLogger.class.
 */
package com.alberio.muf.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alberio.muf.Utils;
import com.alberio.muf.log.BaseLogger;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.misc.CryptoUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class UserDataStore {

    private File dataFile;
    /**
     * In-memory copy of the stored data: getters read from it, and setters change it and then
     * rewrite dataFile from it.
     */
    private JSONObject dataJson;

    private Context context;

    UserDataStore(Context context) {
        String tmp = StoragePaths.getFilesPath() + "/data.txt";
        dataFile = new File(tmp);
        dataJson = readJson(dataFile);
        // readJson returns null when the file text is not valid JSON (it has already blanked the
        // file), so the store starts from an empty object.
        if (dataJson == null) {
            dataJson = new JSONObject();
        }
        this.context = context;
        LogFacade.logInDebug("user data path " + tmp);
    }

    /**
     * Builds a fresh synchronized list of the non-empty strings in the array under key; a null
     * object, a missing key or a non-array value all give an empty list, never null. For example
     * ["a","","b"] gives [a, b]. Changing the result does not touch the JSON until it is passed
     * back through setList.
     */
    private List<String> readStringList(final JSONObject dataObj, final String key) {
        synchronized (UserDataStore.class) {
            List<String> result = Collections.synchronizedList(new ArrayList<String>());
            if (dataObj == null) {
                return result;
            }

            JSONArray array = dataObj.optJSONArray(key);
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String str = array.optString(i);
                    if (!TextUtils.isEmpty(str)) {
                        result.add(str);
                    }
                }
            }
            return result;
        }
    }

    /**
     * Has three outcomes: a missing file gets its parent directories and an empty file created and
     * yields an empty object; an existing blank file yields an empty object; unparseable text
     * truncates the file and yields null.
     */
    private JSONObject readJson(File file) {
        JSONObject result = null;
        if (file.exists()) {
            String txt = readFileText(file);
            if (TextUtils.isEmpty(txt)) {
                result = new JSONObject();
            } else {
                try {
                    JSONObject json = new JSONObject(txt);
                    result = json;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Truncating the file means the next load starts from an empty object instead
                    // of failing on the same text again.
                    writeFile(file, "");
                }
            }
        } else {
            try {
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    if (!parentFile.mkdirs()) {
                        LogFacade.logError("mkdirs fail : " + parentFile.getAbsolutePath());
                    }
                }
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        LogFacade.logError("createNewFile fail : " + file.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = new JSONObject();
        }
        return result;
    }

    /**
     * Replaces the whole file content, since FileWriter is opened without append, and creates
     * missing directories and the file first. IO errors are printed and swallowed, so callers get
     * no failure signal.
     */
    private void writeFile(File file, String content) {

        try {
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    LogFacade.logError("mkdirs fail : " + parentFile.getAbsolutePath());
                }
            }
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    LogFacade.logError("createNewFile fail : " + file.getAbsolutePath());
                }
            }

            FileWriter fileWriter = new FileWriter(file);
            try {
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(content);
                bufferedWriter.flush();
            } finally {
                // The BufferedWriter was flushed before this close, so its buffer has reached the
                // file; if write throws, the file is still closed.
                fileWriter.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the source list after the destination list under key, keeping duplicates, and stores
     * the result in destination; for example [a,b] plus [b,c] gives [a,b,b,c]. If either object is
     * null, nothing happens.
     */
    private void mergeStringLists(final String key, final JSONObject source, final JSONObject destination) {
        if (source == null || destination == null) {
            return;
        }
        List<String> sourceList = readStringList(source, key);
        List<String> destinationList = readStringList(destination, key);
        destinationList.addAll(sourceList);
        putStringList(destination, key, destinationList);
    }

    /**
     * Replaces the array under key with the list contents, using an empty array for a null or
     * empty list, and persists right away. An empty key returns without writing.
     */
    private void putStringList(JSONObject dataObj, final String key, final List<String> list) {
        synchronized (UserDataStore.class) {
            if (TextUtils.isEmpty(key)) {
                return;
            }

            JSONArray array = new JSONArray();
            if (list != null && list.size() != 0) {
                // 复制列表后再遍历
                List<String> tmpList = new ArrayList<>(list);
                for (String str : tmpList) {
                    array.put(str);
                }
            }

            try {
                dataObj.put(key, array);
                // The file receives dataObj itself, so passing any object other than dataJson
                // overwrites the stored data with that object's content.
                writeFile(dataFile, dataObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for a null or missing file. Otherwise it joins the lines with their line breaks
     * removed and trims the result, so "{\n}\n" becomes "{}". Read errors, including
     * OutOfMemoryError, are swallowed and whatever was read so far is returned.
     */
    private static String readFileText(File file) {
        if (file != null && file.exists()) {
            StringBuilder sb = new StringBuilder();
            if (!file.exists()) {
                return null;
            }

            try {
                FileInputStream inputStream = null;
                BufferedReader bufferedReader = null;
                try {
                    inputStream = new FileInputStream(file);
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    // ignore
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }

                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                }
            } catch (Exception e) {
                // ignore
            } catch (OutOfMemoryError e) {
                // ignore
            }
            return sb.toString().trim();
        }
        return null;
    }

    /**
     * Each list getter returns a copy; to change a stored list, edit the copy and pass it back
     * through setList or setDeleteList.
     */
    public List<String> getDeleteList() {
        return getList("DELETE_List");
    }

    public List<String> getReportList() {
        return getList("REPORT_List");
    }

    public List<String> getHighReportList() {
        return getList("HIGH_REPORT_List");
    }

    /**
     * Handles only keys that contain "_LOG_List" and also contain a kit name present in
     * BaseLogger.curLogCountMap. Each path in such a list that carries this launch's start stamp
     * becomes one upload request and is dropped from the list; all other paths are kept.
     */
    void reportStartedLogs() {
        LogFacade.logDebug("reportLogWithCurStart");
        synchronized (BaseLogger.class) {
            Iterator<String> iterator = dataJson.keys();
            // The keys are gathered into a separate list first, so the loop works on a fixed set
            // while setList writes into dataJson.
            List<String> keys = Collections.synchronizedList(new ArrayList<String>());

            // 获取userdata的key
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    keys.add(key);
                }
            }

            // The stamp is KitEngine.getStartTime() formatted as yyyy-MM-dd_HHmmss.SSS. A log path
            // belongs to this launch only when its text contains this exact stamp, down to the
            // millisecond.
            String curStartFlag = new SimpleDateFormat("yyyy-MM-dd_HHmmss.SSS", Locale.CHINA).format(new Date(KitEngine.getStartTime()));
            Set<String> accessedKits = BaseLogger.curLogCountMap.keySet();

            for (String key : keys) {
                if (!key.contains("_LOG_List")) {
                    continue;
                }
                // 找出key中包含的kit
                String accessedKit = null;
                // The first kit name that matches wins; if one kit name is contained in another,
                // the iteration order of the key set decides which one is used.
                for (String kit : accessedKits) {
                    if (key.contains(kit)) {
                        accessedKit = kit;
                        break;
                    }
                }

                if (!TextUtils.isEmpty(accessedKit)) {
                    List<String> newList = Collections.synchronizedList(new ArrayList<String>());
                    List<String> oldList = getList(key);
                    for (String filePath : oldList) {
                        // 包含这次启动标志的文件上报并从列表清除，其余保留在列表中
                        if (!filePath.contains(curStartFlag)) {
                            newList.add(filePath);
                        } else {
                            // Each request sets delete and isHighLevel to true, and sends the
                            // device uuid encrypted with Constants.secretKey and Base64-encoded
                            // instead of in plain form.
                            HashMap<String, Object> map = new HashMap<>(20);
                            map.put("url", Constants.uploadUrl);
                            map.put("filePath", filePath);
                            map.put("delete", true);
                            map.put("isHighLevel", true);
                            map.put("packageName", Utils.getReportPackageName(context));
                            map.put("timestamp", KitEngine.getStartTime());
                            map.put("platform", Utils.getPlatformName());
                            map.put("type", "muf-debug");
                            map.put("codec", Utils.getCodec());
                            map.put("appVersion", Utils.getAppVersion(context));
                            map.put("sdkVersion", "2.8.2");
                            map.put("kitVersion", KitEngine.getKitVersion(accessedKit));
                            map.put("kit", accessedKit);
                            String uuid = KitEngine.getUuid(context);
                            String encodedUUID = CryptoUtils.encryptToBase64(uuid, Constants.secretKey);
                            map.put("uuid", encodedUUID);
                            KitEngine.addDataToReport(map);
                        }
                    }

                    // The list is written back even when no path matched, so the file is rewritten
                    // once for every key that has a matching kit.
                    setList(key, newList);
                }
            }

            if (Constants.primaryFlag.get()) {
                BaseLogger.createNewFileForAllLog();
            }
        }
    }

    /**
     * Reverses setLastAm by Base64-decoding the stored "am" text and decrypting it. It returns ""
     * when the value is absent or empty, when decryption yields empty, or when anything throws, so
     * callers never get null.
     */
    String getLastAm() {
        try {
            String amData = dataJson.optString("am");
            if (TextUtils.isEmpty(amData)) {
                return "";
            }
            String result = CryptoUtils.decrypt(Base64.decode(amData, Base64.NO_WRAP), Constants.secretKey);
            return !TextUtils.isEmpty(result) ? result : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads "pc" the same way as getLastAm. When decoding or decryption throws, it also clears the
     * stored "am" value through setLastAm(""), which rewrites the file.
     */
    public String getLastConfig() {
        try {
            String configData = dataJson.optString("pc");
            if (TextUtils.isEmpty(configData)) {
                return "";
            }

            String result = CryptoUtils.decrypt(Base64.decode(configData, Base64.NO_WRAP), Constants.secretKey);
            return !TextUtils.isEmpty(result) ? result : "";
        } catch (Exception e) {
            setLastAm("");
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each call persists immediately and rewrites the whole file.
     */
    public void setList(final String key, final List<String> list) {
        putStringList(dataJson, key, list);
    }

    public void setDeleteList(final List<String> list) {
        setList("DELETE_List", list);
    }

    public List<String> getList(final String key) {
        return readStringList(dataJson, key);
    }

    /**
     * A null or empty input stores "" without encrypting, and getLastAm reads that back as "".
     */
    void setLastAm(String amData) {
        try {
            String result = TextUtils.isEmpty(amData) ? "" : CryptoUtils.encryptToBase64(amData, Constants.secretKey);
            dataJson.put("am", result);
            writeFile(dataFile, dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The value stored here is what getLastConfig returns, and AuthResult falls back on it for
     * code 1 and reads the debug log level from it.
     */
    void setLastConfig(String config) {
        try {
            String result = TextUtils.isEmpty(config) ? "" : CryptoUtils.encryptToBase64(config, Constants.secretKey);
            dataJson.put("pc", result);
            writeFile(dataFile, dataJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * One queued upload: target url, gzip chunk path, extra form fields and retry count. Senders store
 * items as JSON strings through toJson and rebuild them with fromJson. toMap flattens an item for
 * the kit's report-end callback.
 */
package com.alberio.muf.report;

import android.text.TextUtils;

import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class ReportItem {
  public String url;
  public String filePath;
  public JSONObject data;
  public String id;
  public String kitName;
  /**
   * Number of failed attempts so far; it is saved in the JSON so retries survive a reload.
   */
  int count = 0;

  ReportItem(String url, String filePath, JSONObject data, String kitName, String id) {
    this.url = url;
    this.filePath = filePath;
    this.data = data;
    this.kitName = kitName;
    this.id = id;
  }

  JSONObject toJson() throws JSONException {
    JSONObject object = new JSONObject();
    object.put("url", url);
    object.put("filePath", filePath);
    object.put("count", count);
    object.put("data", data);
    object.put("id", id);
    // The kit key is written only when it is set; fromJson then reads a missing key back as an
    // empty string through optString.
    if (!TextUtils.isEmpty(kitName)) {
      object.put("kit", kitName);
      LogFacade.logDebug("count " + count);
    }
    return object;
  }

  static ReportItem fromJson(String data) throws JSONException {
    JSONObject json = new JSONObject(data);
    // An entry missing url, filePath or a data object gives null, and the sender removes such
    // entries from its queue.
    if (!json.has("url") || !json.has("filePath")) {
      return null;
    }

    JSONObject dataJson = json.optJSONObject("data");
    if(dataJson == null) return null;

    ReportItem item = new ReportItem(json.optString("url"), json.optString("filePath"), dataJson,
        json.optString("kit"), json.optString("id"));
    item.count = json.optInt("count");
    return item;
  }

  HashMap<String, Object> toMap() {
    HashMap<String, Object> map = new HashMap<String, Object>(16);
    map.put("url", url);
    map.put("filePath", filePath);

    if (null == data) {
      return map;
    }

    // Data keys are copied after url and filePath, so a data key with either name overwrites that
    // entry in the map.
    Iterator<String> iterator = data.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      try {
        map.put(key, data.get(key));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return map;
  }

  /**
   * Adds the key to the data object itself, so every holder of that same JSONObject sees it.
   */
  void put(String key, Object value) {
    try {
      data.put(key, value);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}

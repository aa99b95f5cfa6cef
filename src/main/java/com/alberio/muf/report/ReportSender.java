package com.alberio.muf.report;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.muf.MUFKit;
import com.alberio.muf.Utils;
import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.auth.StoragePaths;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.exception.ParameterException;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.net.HttpRequest;
import com.alberio.muf.net.HttpResponse;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public abstract class ReportSender {
  private int updateCount = 0;
  boolean sending = false;
  List<String> pendingReports;
  int updateInterval = 5;
  int maxRetryCount = 5;

  ReportSender() {}

  public boolean submitReport(String url, String filePath, String type, String realName,
      String contextName, boolean isSilentReport, boolean delete, long timestamp, JSONObject json,
      String kitName) {
    if (null == json) {
      json = new JSONObject();
    }

    try {
      json.put("type", type);
      if (!TextUtils.isEmpty(realName)) {
        json.put("kitName", realName);
      }

      if (!TextUtils.isEmpty(contextName)) {
        json.put("libName", contextName);
      }

      json.put("isNdk", isSilentReport);
      json.put("timestamp", timestamp);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return enqueueReport(url, filePath, delete, json, realName, kitName);
  }

  @SuppressWarnings("unchecked")
  public boolean enqueueReport(String url, String filePath, boolean delete, JSONObject json,
      String kitName, String id) {
    String errorMessage = null;
    if (TextUtils.isEmpty(url)) {
      errorMessage = "report url is empty.";
    } else if (TextUtils.isEmpty(filePath)) {
      errorMessage = "filePath is empty.";
    } else {
      File file = new File(filePath);
      if (!file.exists() || !file.isFile()) {
        errorMessage = id + " file not exist";
      } else {
        try {
          LogFacade.logInDebug("MUF.Report", id + " length " + file.length() + " 10485760");
          return gzipAndQueue(url, filePath, json, file, kitName, id);
        } catch (Exception e) {
          e.printStackTrace();
          return false;
        } finally {
          save();
          LogFacade.logDebug("MUF.Report", id + " add report end");
          if (delete) {
            KitEngine.addToDelete(filePath, id);
          }
        }
      }
    }

    LogFacade.logErrorWithTag("MUF.Report", errorMessage);
    return false;
  }

  private boolean gzipAndQueue(String url, String filePath, JSONObject json, File file,
                               String kitName, String id) {
    FileInputStream fileInputStream = null;
    byte[] bf = new byte[10485760];
    int total = (int) (file.length() / 10485760L) + 1;
    int index = 1;
    int read;
    long currentTimeMillis = System.currentTimeMillis();
    List<String> logs = new ArrayList<>();

    try {
      String reportDir;
      fileInputStream = new FileInputStream(filePath);
      String type = json.optString("type");

      logs.add("url : " + url);
      logs.add("filePath : " + filePath);
      if (json.has("kitName")) {
        logs.add("kitName : " + json.optString("kitName"));
        logs.add("libName : " + json.optString("libName"));
      }

      while ((read = fileInputStream.read(bf)) != -1) {
        if (index > total) {
          break;
        }

        synchronized (ReportSender.class) {
          try {
            reportDir = getReportDir();
            String newFilePath = reportDir + file.getName() + currentTimeMillis + "_" + index + ".gz";

            Utils.createFile(newFilePath);

            logs.add("gzip : " + newFilePath);

            FileOutputStream fos = new FileOutputStream(newFilePath);
            GZIPOutputStream gzip = null;
            try {
              gzip = new GZIPOutputStream(fos);

              gzip.write(bf, 0, read);
              gzip.close();
              fos.close();
            } finally {
              Utils.safeClose(gzip);
              Utils.safeClose(fos);
            }
            ReportItem item = new ReportItem(url, newFilePath, json, kitName, id);

            if ("muf-debug".contentEquals(type)
                || "muf-access".contentEquals(type)) {
              item.put("total", total);
              item.put("index", index);
            }

            if (!json.has("timestamp")) {
              if ("muf-debug".contentEquals(type)) {
                addTimestamp(item, type, filePath);
              }
            }

            pendingReports.add(item.toJson().toString());
            LogFacade.logDebug("MUF.Report", id + " add report success " + newFilePath, logs);
          } catch (Exception e) {
            e.printStackTrace();
            return false;
          }
        }

        index++;
      }

      return true;
    } catch (Throwable e) {
      logs.add("exception : " + e.getMessage());
      LogFacade.logErrorList("MUF.Report", id + " add report error", logs);
      LogFacade.logErrorStackTrace(e);
    } finally {
      Utils.safeClose(fileInputStream);
    }

    return false;
  }

  private static void addTimestamp(ReportItem item, String type, String filePath) {
    String timestamp = String.valueOf(KitEngine.getStartTime());
    if ("muf-debug".equals(type)) {
      // the file name starts with its creation time in the yyyy-MM-dd_HHmmss.SSS form
      int i = filePath.lastIndexOf("/");
      if (i >= 0) {
        String substring = filePath.substring(i + 1);
        try {
          timestamp = parseTimestamp(substring.substring(0, 21));
        } catch (Exception e) {
          timestamp = String.valueOf(KitEngine.getStartTime());
        }
      }
      item.put("timestamp", timestamp);
    }
  }

  private static String parseTimestamp(String time) throws ParseException {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss.SSS", Locale.CHINA);
    Date date = sdf.parse(time);
    if (date != null) {
      return String.valueOf(date.getTime());
    } else {
      return String.valueOf(0);
    }
  }

  private boolean isMufReportType(String type) {
    return "muf-debug".contentEquals(type) || "muf-crash".contentEquals(type)
        || "muf-crash-v2".contentEquals(type) || "muf-access".contentEquals(type)
        || "muf-start".contentEquals(type);
  }

  private String getReportDir() {
    String dir = StoragePaths.getRootDir() + "/" + "report/";
    File file = new File(dir);
    if (!file.exists()) {
      if (!file.mkdirs()) {
        LogFacade.logErrorWithTag("MUF.Report", "mkdirs fail : " + file.getAbsolutePath());
      }
    }
    return dir.replaceAll("//", "/");
  }

  abstract void save();

  private void onReportResult(int code, ReportItem item) {
    if (code != HttpURLConnection.HTTP_OK) {
      LogFacade.logErrorWithTag("MUF.Report", item.id + " onReportEnd " + item.kitName + " " + code);
    }

    if (!TextUtils.isEmpty(item.kitName)) {
      MUFKit kit = KitEngine.getKit(item.kitName);
      if (null != kit) {
        kit.onReportEnd(code, item.toMap());
      } else {
        LogFacade.logErrorWithTag("MUF.Report", item.id + " onReportEnd , getKit  " + item.kitName + " error, is null.");
      }
    }
  }

  public String simpleName(String anObject) {
    String[] split = anObject.split("\\.");
    return split[split.length - 1];
  }

  void sendNextReport() throws Exception {
    Context context = KitEngine.getContext();
    if (context == null) {
      return;
    }

    if (!Utils.canTryConnection(context)) {
      try {
        InetAddress.getByName("www.baidu.com");
      } catch (UnknownHostException e) {
        return;
      }
    }

    synchronized (this) {
      if (!sending && pendingReports.size() > 0) {
        if (KitEngine.isCrashed.get()) {
          return;
        }
        this.sending = true;

        String firstPendingReport = pendingReports.get(0);
        if (!TextUtils.isEmpty(firstPendingReport)) {
          ReportItem item = ReportItem.fromJson(firstPendingReport);
          if (item == null) {
            pendingReports.remove(0);
            save();
            sending = false;
            return;
          }
          sendReport(context, item);
        } else {
          dequeueHead();
        }
      }
    }
  }

  protected void sendReport(Context context, final ReportItem item)
      throws KitNotRegisterException, ParameterException {
    LogFacade.logInfoWithTag("MUF.Report", item.id + " onReport file " + item.filePath);

    if (TextUtils.isEmpty(item.filePath)) {
      dequeueHead();
      return;
    }

    File file = new File(item.filePath);
    if (!(file.exists() && file.isFile())) {
      LogFacade.logDebug("MUF.Report", item.id + " file not exist " + item.filePath);
      dequeueHead();
      return;
    }

    final Map<String, Object> params = toParamMap(item.data);
    params.put(file.getName(), file);

    final String url = logParams(item.url, params, item.id);

    HttpRequest request = HttpRequest.createMultipart(context,
        HttpRequest.HttpMethod.POST,
        url,
        new HttpResponse.ResponseCallback() {
          @Override
          public void onSuccess(int code, HttpResponse response) {
            try {
              onReportResult(code, item);
              final String result = response.getString();
              final int finalCount = code;
              List<String> logs = new ArrayList<String>() {
                {
                  add("KitName : " + item.kitName);
                  add("file : " + item.filePath);
                  add("code : " + finalCount);
                  add("result " + result);
                }
              };

              LogFacade.logDebug("MUF.Report", item.id + " report success" + item.filePath, logs);
            } catch (Throwable e) {
              e.printStackTrace();
            } finally {
              synchronized (ReportSender.this) {
                KitEngine.addToDelete(item.filePath, item.id);
                dequeueHead();
                sending = false;
              }
            }
          }

          @Override
          public void onError(int code, String errorMessage) {
            final String logUrl = errorMessage;
            final int finalCount = code;

            List<String> logs = new ArrayList<String>() {
              {
                add("KitName : " + item.kitName);
                add("file : " + item.filePath);
                add("code : " + finalCount);
                add("message : " + logUrl);
              }
            };

            LogFacade.logErrorList("MUF.Report", item.id + " report file error", logs);

            synchronized (ReportSender.this) {
              if (retryHead()) {
                onReportResult(code, item);
              }

              sending = false;
            }
          }
        },
        params);

    request.setConnectTimeout(5 * 1000);
    request.setReadTimeout(5 * 1000);
    request.setUseNoProxy(true);
    request.setRequestHeaders(buildHeaders());
    request.execute();
  }

  private Map<String, String> buildHeaders() {
    Map<String, String> headers = new HashMap<>(3);
    headers.put("Content-type", "multipart/form-data; boundary=00content0boundary00");
    headers.put("Accept-Encoding", "gzip, deflate");
    headers.put("Connection", "close");

    return headers;
  }

  private Map<String, Object> toParamMap(JSONObject jsonObject) {
    Map<String, Object> params = new HashMap<>(16);
    if (jsonObject == null) {
      return params;
    }

    Iterator<String> iterator = jsonObject.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      try {
        Object value = jsonObject.get(key);
        if (value instanceof String) {
          String str = (String) value;
          if (str.contains("\n") || str.contains("\t")) {
            value = str.replaceAll("\r\n", "\u0002")
                .replaceAll("\n", "\u0002")
                .replaceAll("\r", "\u0002")
                .replaceAll("\t", "    ");  // 4个空格
          }
        }

        params.put(key, value);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return params;
  }

  private String logParams(String url, Map<String, Object> params, String id) {
    List<String> logs = new ArrayList<>();
    for (String key : params.keySet()) {
      Object value = params.get(key);
      if (value != null) {
        logs.add(key + " " + value.toString());
      }
    }

    LogFacade.logInDebug("MUF.Report", id + " report item", logs);

    return url;
  }

  private void dequeueHead() {
    synchronized (this) {
      if (pendingReports.size() > 0) {
        String filePath = pendingReports.remove(0);
        try {
          ReportItem item = ReportItem.fromJson(filePath);

          LogFacade.logDebug("MUF.Report", item.id + " queue remove " + filePath);
        } catch (JSONException e) {
          LogFacade.logErrorStackTrace(e);
        }

        save();
      }

      sending = false;
    }
  }

  private boolean retryHead() {
    boolean callReportEnd = false;

    synchronized (this) {
      if (pendingReports.size() > 0) {
        String head = pendingReports.get(0);

        if (TextUtils.isEmpty(head)) {
          pendingReports.remove(0);
          callReportEnd = true;
        } else {
          pendingReports.remove(0);
          try {
            ReportItem item = ReportItem.fromJson(head);
            if (item == null) {
              return true;
            }

            ++item.count;
            if (maxRetryCount > 0 && item.count >= maxRetryCount) {
              KitEngine.addToDelete(item.filePath, item.id);
              callReportEnd = true;
            } else {
              pendingReports.add(item.toJson().toString());
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            save();
          }
        }
      }

      save();
    }

    return callReportEnd;
  }

  public synchronized void update() {
    if ((++updateCount % updateInterval) != 0) {
      return;
    }

    try {
      sendNextReport();
    } catch (Exception e) {
      e.printStackTrace();
      sending = false;
    }
  }
}

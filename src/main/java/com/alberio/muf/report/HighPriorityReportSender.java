/*
 * Upload queue for high-priority reports, built on the shared ReportSender. It loads its pending
 * list from the high report list in user data, saves it under its own key, and writes a debug log
 * before each upload.
 */
package com.alberio.muf.report;

import android.content.Context;

import com.alberio.muf.Utils;
import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.exception.ParameterException;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;

import org.json.JSONObject;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class HighPriorityReportSender extends ReportSender {
  public HighPriorityReportSender() {
    // Zero turns off the retry limit in the base retry logic, so a failed item is moved to the
    // back of the queue instead of being dropped.
    maxRetryCount = 0;
    // The base update method attempts a send only on every fifth call.
    updateInterval = 5;

    try {
      pendingReports = Utils.requireNonNull(KitEngine.getUserData()).getHighReportList();
    } catch (NullPointerException e) {
      LogFacade.logErrorStackTrace(e);
      // If the user data lookup throws, start with an empty queue so later adds and sends do not
      // hit a null list.
      pendingReports = new ArrayList<>();
    }
  }

  private void trySendNextReport() {
    try {
      sendNextReport();
    } catch (Exception e) {
      e.printStackTrace();
      // Clears the in-flight flag so that one thrown send does not block every later send.
      sending = false;
    }
  }

  @Override
  protected void sendReport(Context context, ReportItem item) throws ParameterException, KitNotRegisterException {
    LogFacade.logDebug("MUF.Report", "high onReport " + item.filePath);
    super.sendReport(context, item);
  }

  @Override
  public boolean enqueueReport(String url, String filePath, boolean delete, JSONObject json,
                               String kitName, String id) {
    boolean result = super.enqueueReport(url, filePath, delete, json, kitName, id);
    if (result) {
      String type = json.optString("type");
      "muf-crash".equals(type);
    }
    return result;
  }

  @Override
  void save() {
    // Locks this sender, the same monitor the base queue operations use, so the list is not saved
    // while it is being changed.
    synchronized (this) {
      try {
        Utils.requireNonNull(KitEngine.getUserData()).setList("HIGH_REPORT_List", pendingReports);
      } catch (NullPointerException e) {
        LogFacade.logErrorStackTrace(e);
      }
    }
  }
}

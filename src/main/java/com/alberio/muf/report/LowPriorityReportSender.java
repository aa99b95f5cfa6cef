/*
 * Upload queue for low-priority reports, built on the shared ReportSender and loaded from and
 * saved to the regular report list in user data.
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

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class LowPriorityReportSender extends ReportSender {
  public LowPriorityReportSender() {
    // Each failed upload raises the item's count by one. When the count reaches 5, on the fifth
    // failure, the item is dropped and its file is queued for deletion.
    maxRetryCount = 5;
    updateInterval = 5;

    try {
      pendingReports = Utils.requireNonNull(KitEngine.getUserData()).getReportList();
    } catch (NullPointerException e) {
      LogFacade.logErrorStackTrace(e);
      pendingReports = new ArrayList<>();
    }
  }

  @Override
  protected void sendReport(Context context, ReportItem item) throws ParameterException, KitNotRegisterException {
    super.sendReport(context, item);

    // Logged after the base send call returns, unlike the high-priority sender, which logs first.
    LogFacade.logDebug("MUF.Report", "low onReport " + item.filePath);
  }

  @Override
  void save() {
    synchronized (this) {
      try {
        Utils.requireNonNull(KitEngine.getUserData()).setList("REPORT_List", pendingReports);
      } catch (NullPointerException e) {
        LogFacade.logErrorStackTrace(e);
      }
    }
  }
}

/*
 * Keeps a persisted list of log file paths waiting for deletion and works through it in batches.
 * addLogFile appends a path and writes the list back to user data. Every tenth update call runs a
 * deletion pass that empties the list and saves it again. Both changes hold the same lock, so an
 * add cannot interleave with a pass.
 */
package com.alberio.muf.cleanup;

import android.text.TextUtils;

import com.alberio.muf.Utils;
import com.alberio.muf.auth.KitEngine;
import com.alberio.muf.log.LogFacade;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.File;
import java.util.List;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public class LogCleaner {
  /**
   * Deletion attempts per file; the path is dropped from the list after these even if every
   * attempt fails.
   */
  private static final int MAX_DELETE_ATTEMPTS = 3;

  private List<String> pendingFiles;
  private int updateCount = 0;
  private final Object lock = new Object();

  @SuppressWarnings("unchecked")
  public LogCleaner() {
    try {
      pendingFiles = Utils.requireNonNull(KitEngine.getUserData()).getDeleteList();
    } catch (Exception e) {
      LogFacade.logErrorStackTrace(e);
    }
  }

  private void delete() {
    synchronized (lock) {
      // Walks from the end so that removals do not shift indices still to be visited.
      for (int i = pendingFiles.size() - 1; i >= 0; i--) {
        String filePath = pendingFiles.get(i);
        if (TextUtils.isEmpty(filePath)) {
          pendingFiles.remove(filePath);
          continue;
        }

        File f = new File(filePath);
        // A successful delete makes exists() false, so the next round breaks out; one success
        // costs one attempt.
        for (int k = 0; k < MAX_DELETE_ATTEMPTS; k++) {
          if (f.exists()) {
            if (f.delete()) {
              LogFacade.logDebug("MUF.Report", "deleted log success:" + filePath);
            } else {
              LogFacade.logErrorWithTag("MUF.Report", "deleted log failure:");
            }
          } else {
            break;
          }
        }

        pendingFiles.remove(filePath);
      }

      try {
        Utils.requireNonNull(KitEngine.getUserData()).setDeleteList(pendingFiles);
      } catch (Exception e) {
        LogFacade.logErrorStackTrace(e);
      }
    }
  }

  public void addLogFile(String logPath) {
    synchronized (lock) {
      pendingFiles.add(logPath);

      try {
        Utils.requireNonNull(KitEngine.getUserData()).setDeleteList(pendingFiles);
      } catch (Exception e) {
        LogFacade.logErrorStackTrace(e);
      }
    }
  }

  public synchronized void update() {
    // Only every tenth call gets through: calls 1 to 9 return here, and call 10 gives 10 % 10 == 0
    // and runs delete.
    if ((++updateCount % 10) != 0) {
      return;
    }

    delete();
  }
}

/*
 * Probes a URL and, if that probe does not succeed, tries the backup URLs in order until one
 * succeeds, then hands every attempt's PingResult to the callback. Any exception during probing
 * goes to onError wrapped as a DiagnosisException instead.
 */
package com.alberio.apm.core.diagnosis;

import android.text.TextUtils;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.List;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class UrlProbeTask implements Runnable {

    private final String url;
    private final ProbeCallback callback;
    private final List<String> backupUrls;

    public UrlProbeTask(String url, ProbeCallback callback) {
        this.url = url;
        this.callback = callback;
        // With no backups, a failed primary probe ends the run with one result.
        this.backupUrls = null;
    }

    public UrlProbeTask(String url, List<String> backupUrls, ProbeCallback callback) {
        this.url = url;
        this.callback = callback;
        this.backupUrls = backupUrls;
    }

    @Override
    public final void run() {
        try {
            PingResult result;
            List<PingResult> results = new LinkedList<>();

            result = UrlProbeFactory.probe(url);
            results.add(result);

            if (!result.isSuccess()) {
                if (backupUrls != null && backupUrls.size() > 0) {
                    for (String backupUrl : backupUrls) {
                        // Null or empty backup entries are skipped and add no result.
                        if (TextUtils.isEmpty(backupUrl)) {
                            continue;
                        }

                        result = UrlProbeFactory.probe(backupUrl);
                        results.add(result);

                        // Stops at the first success, so the list ends with the successful result
                        // or, if all fail, with the last failure.
                        if (result.isSuccess()) {
                            break;
                        }
                    }
                }
            }

            // onSuccess is called even when every probe failed, so callers check each PingResult;
            // for example, primary fails, backup one fails, backup two succeeds gives three
            // results.
            if (callback != null) {
                callback.onSuccess(results);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (callback != null) {
                // Both catch branches report the same way through wrapAsTypeOne.
                callback.onError(DiagnosisException.wrapAsTypeOne(e));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(DiagnosisException.wrapAsTypeOne(e));
            }
        }

    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public interface ProbeCallback {

        void onSuccess(List<PingResult> results);

        void onError(DiagnosisException e);
    }
}

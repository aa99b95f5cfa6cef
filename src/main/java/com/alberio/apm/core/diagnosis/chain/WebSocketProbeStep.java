/*
 * Probes the configured URLs as the last link of the chain. check sorts each URL into probe
 * targets and hosts to ping, using the proxy route matched for it, drops hosts the quality step
 * already pings, then runs all pings and URL probes on diagnosis threads behind a single latch.
 * After the wait it merges any probe errors into one IOException and, unless cancelled, asks the
 * result to analyze itself and marks it ready. cancel aborts connections of tasks already created;
 * check always returns false, so the chain ends here.
 */
package com.alberio.apm.core.diagnosis.chain;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.acc.AccManager;
import com.alberio.apm.core.acc.ProxyRoute;
import com.alberio.apm.core.diagnosis.DiagnosisTaskConfig;
import com.alberio.apm.core.diagnosis.DiagnosisException;
import com.alberio.apm.core.diagnosis.DiagnosisResult;
import com.alberio.apm.core.diagnosis.DiagnosisUtil;
import com.alberio.apm.core.diagnosis.HttpRequestStat;
import com.alberio.apm.core.diagnosis.PingResult;
import com.alberio.apm.core.diagnosis.UrlProbeTask;
import com.alberio.apm.core.diagnosis.WsConnection;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

/**
 * final step for diagnosis.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class WebSocketProbeStep extends DiagnosisHandler {
    private final DiagnosisTaskConfig config;

    public WebSocketProbeStep(DiagnosisTaskConfig config) throws DiagnosisException {
        this.config = config;
    }

    /**
     * Joins the non-empty messages with no separator, so failures "a" and "b" yield "ab"; an empty
     * list yields an empty message.
     */
    private static IOException mergeErrors(List<IOException> ioExceptions) {
        StringBuilder stringBuilder = new StringBuilder();
        for (IOException ioException : ioExceptions) {
            if (!TextUtils.isEmpty(ioException.getMessage())) {
                stringBuilder.append(ioException.getMessage());
            }
        }
        return new IOException(stringBuilder.toString());
    }

    /**
     * Records a failed request with status 904 and accuracy 0 for a URL that could not be probed.
     */
    private static void reportError(DiagnosisResult record, String url, String failReason) {
        HttpRequestStat stat = new HttpRequestStat();
        stat.url = url;
        stat.time = DiagnosisUtil.currentTimestamp();
        stat.status = 904;
        stat.accuracy = 0;
        stat.failReason = failReason;
        record.addRequest(stat);
    }

    /**
     * Pings a host with optional backup IPs on a diagnosis thread; both callbacks count the latch
     * down, and errors are only logged, so one bad host does not fail the step.
     */
    private void pingHost(final String host, final List<String> backIps, final CountDownLatch latch,
                          final DiagnosisResult result) {
        DiagnosisUtil.executeInDiagnoseThread(new UrlProbeTask(host, backIps,
                new UrlProbeTask.ProbeCallback() {
                    @Override
                    public final void onSuccess(List<PingResult> pingResults) {
                        result.customPings.addAll(pingResults);
                        latch.countDown();
                    }

                    @Override
                    public final void onError(DiagnosisException error) {
                        latch.countDown();
                        ApmLog.e("[WSDIAGNOSIS]", "ping " + host
                                + (backIps != null ? ", backIp: " + String.valueOf(backIps) : "")
                                + " error: " + error.getMessage());
                    }
                }));
    }

    /**
     * Fills pendingTargets and hostKeys from the config URLs the same way as the start of check,
     * clearing all three shared collections first.
     */
    private void collectTargets(DiagnosisResult result) {
        List<String> urls = config.urls;
        pendingTargets.clear();
        hostKeys.clear();
        probeTasks.clear();
        for (String url : urls) {
            Uri uri = DiagnosisUtil.parseHttpUri(url);
            if (uri != null) {
                hostKeys.add(new HostKey(uri.getHost(), null));
                ProxyRoute route = AccManager.getInstance().matchProxy(url);
                if (route != null) {
                    pendingTargets.add(new ProbeTarget(url, route.proxy, route.enabled));
                    if (route.enabled) {
                        pendingTargets.add(new ProbeTarget(url, null, false));
                        hostKeys.add(new HostKey(route.config.domain, route.config.backupIp));
                    }
                    continue;
                }
                pendingTargets.add(new ProbeTarget(url, null, false));
                continue;
            }
            reportError(result, url, "url format error or protocol is not supported.");
        }
        Iterator<HostKey> iter = hostKeys.iterator();
        while (iter.hasNext()) {
            // Removes hosts already in config.domains, the list the quality step pings.
            if (config.domains.contains(iter.next().host)) {
                iter.remove();
            }
        }
    }

    /**
     * Per-run state, cleared at the start of each check.
     */
    private final List<ProbeTarget> pendingTargets
            = new LinkedList<ProbeTarget>();
    private final HashSet<HostKey> hostKeys
            = new HashSet<HostKey>();
    /**
     * Synchronized list so cancel can iterate it under its lock while check adds tasks.
     */
    private final List<ProbeTask> probeTasks
            = Collections.synchronizedList(new ArrayList<ProbeTask>());

    @Override
    public final boolean check(DiagnosisResult result) throws IOException {
        if (cancelled) {
            return false;
        }
        hooks.onChainStart();
        List<String> urls = config.urls;
        pendingTargets.clear();
        hostKeys.clear();
        probeTasks.clear();

        Uri uri;
        //first, categorizing.
        for (String url : urls) {
            if ((uri = DiagnosisUtil.parseHttpUri(url)) != null) {
                // The URL's own host is always queued for a ping without backup IPs, unless
                // filtered out below.
                hostKeys.add(new HostKey(uri.getHost(), null));
                ProxyRoute route = AccManager.getInstance().matchProxy(url);
                if (route != null) {
                    // A matched route is probed through its proxy, with its enabled flag passed on
                    // as the target's backup flag; when enabled, the URL is also probed directly
                    // and the route's domain is pinged with its backup IPs.
                    pendingTargets.add(new ProbeTarget(url, route.proxy, route.enabled));
                    if (route.enabled) {
                        pendingTargets.add(new ProbeTarget(url, null, false));
                        // HostKey equality covers host and backup IPs, so a repeated pair is
                        // pinged only once.
                        hostKeys.add(new HostKey(route.config.domain, route.config.backupIp));
                    }
                } else {
                    pendingTargets.add(new ProbeTarget(url, null, false));
                }
            } else {
                reportError(result, url, "url format error or protocol is not supported.");
            }
        }
        //skip hosts that the quality check already pings
        for (Iterator<HostKey> iter = hostKeys.iterator(); iter.hasNext(); ) {
            if (config.domains.contains(iter.next().host)) {
                iter.remove();
            }
        }
        // One latch count per ping and per probe; e.g. two URLs on distinct hosts, one with an
        // enabled route, give 3 targets and up to 3 host keys, so a count of 6.
        int taskCount = hostKeys.size() + pendingTargets.size();
        // With nothing to do, the result is marked ready without analysis and the chain ends.
        if (taskCount == 0) {
            result.setReady(true);
            hooks.onProbeEnd(result);
            return false;
        }
        final CountDownLatch latch = new CountDownLatch(taskCount);
        //ping each host
        for (HostKey hostKey : hostKeys) {
            // Backup IPs are a semicolon-separated string, e.g. "a;b" becomes [a, b]; none gives
            // an empty list.
            String[] backIps = hostKey.backIps != null ? hostKey.backIps.split(";") : null;
            final String host = hostKey.host;
            final List<String> backIpList = backIps != null
                    ? Arrays.asList(backIps) : Collections.<String>emptyList();
            DiagnosisUtil.executeInDiagnoseThread(new UrlProbeTask(
                    host, backIpList,
                    new UrlProbeTask.ProbeCallback() {
                        @Override
                        public final void onSuccess(List<PingResult> pingResults) {
                            result.customPings.addAll(pingResults);
                            latch.countDown();
                        }

                        @Override
                        public final void onError(DiagnosisException error) {
                            // Counted down before logging, so a failed ping never holds up the
                            // wait.
                            latch.countDown();
                            ApmLog.e("[WSDIAGNOSIS]", "ping " + host
                                    + (backIpList != null ? ", backIp: " + String.valueOf(backIpList) : "")
                                    + " error: " + error.getMessage());
                        }
                    }));
        }
        //probe each url
        List<IOException> ioExceptions = Collections.synchronizedList(new ArrayList<IOException>());
        for (ProbeTarget target : pendingTargets) {
            ProbeTask task = new ProbeTask(result, target.url, target.proxy, target.backup,
                    latch, ioExceptions);
            // Added before execution so cancel can reach the task's connection once it exists.
            this.probeTasks.add(task);
            DiagnosisUtil.executeInDiagnoseThread(task);
        }
        try {
            // Waits for every ping and every probe; ping failures are only logged, while probe
            // failures surface as one merged IOException.
            latch.await();
            if (ioExceptions.size() > 0) {
                throw mergeErrors(ioExceptions);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw DiagnosisException.wrapAsTypeTwo(e);
        } finally {
            // Runs on success, error and interrupt; a cancelled run skips analysis and stays not
            // ready, but the end callback still fires.
            if (!cancelled) {
                result.analyze();
                result.setReady(true);
            }
            hooks.onProbeEnd(result);
        }
        return false;
    }

    /**
     * Flags the step so a pending check returns early or skips analysis, then aborts connections
     * of tasks that already hold one.
     */
    public final void cancel() {
        super.cancelled = true;
        synchronized (probeTasks) {
            if (probeTasks.size() > 0) {
                for (ProbeTask task : probeTasks) {
                    if (task.prober != null) {
                        task.releaseProber();
                    }
                }
            }
        }
    }

    /**
     * One URL to probe, with the proxy to use (null for direct) and the flag passed on to the
     * probe task.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    static final class ProbeTarget {
        String url;
        Proxy proxy;

        boolean backup;

        ProbeTarget(String url, Proxy proxy, boolean backup) {
            this.url = url;
            this.proxy = proxy;
            this.backup = backup;
        }
    }

    /**
     * Identifies a host to ping together with its raw backup IP string; two keys are equal when
     * both host and backup string match, null matching only null.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    static final class HostKey {
        String host;
        String backIps;

        HostKey(String host, String backIps) {
            this.host = host;
            this.backIps = backIps;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            HostKey hostKey = (HostKey) o;

            return host.equals(hostKey.host)
                    && (backIps != null ? backIps.equals(hostKey.backIps) : hostKey.backIps == null);
        }

        @Override
        public final int hashCode() {
            int result = host.hashCode();
            // Combines with the 31 multiplier, consistent with equals, so the HashSet drops
            // duplicate keys.
            result = 31 * result
                    + (backIps != null ? backIps.hashCode() : 0);
            return result;
        }
    }

    /**
     * Runnable that opens one connection for a URL and adds any IOException to the shared list; it
     * counts the latch down exactly once in finally, whatever happens.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    static final class ProbeTask implements Runnable {
        private final String url;
        private final Proxy proxy;
        private final boolean resolveDns;
        private final DiagnosisResult diagnosis;
        private final CountDownLatch latch;
        private List<IOException> errors;

        /**
         * Set once run has created the connection, so a cancel before that finds null and has
         * nothing to release.
         */
        WsConnection prober;

        ProbeTask(DiagnosisResult result, String url, Proxy proxy,
                  boolean resolveDns, CountDownLatch latch, List<IOException> errors) {
            this.url = url;
            this.proxy = proxy;
            this.resolveDns = resolveDns;
            this.diagnosis = result;
            this.latch = latch;
            this.errors = errors;
        }

        private void releaseProber(){
            if (prober != null) {
                // Calls the connection class's static cancelAll rather than acting on this prober
                // alone.
                WsConnection.cancelAll();
            }
        }

        @Override
        public final void run() {
            try {
                WsConnection connection = new WsConnection(url, proxy, resolveDns, diagnosis);
                prober = connection;
                // Any IOException from construction or connecting is logged and collected for the
                // step to merge.
                connection.connectDefault();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                Log.e("[WSDIAGNOSIS]", "ProbeTask run: " + ioe.getMessage());
                this.errors.add(ioe);
            } finally {
                this.latch.countDown();
            }
        }
    }
}

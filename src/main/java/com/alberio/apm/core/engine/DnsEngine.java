/*
 * Singleton that runs two independent DNS jobs. start validates the policy, remembers the context
 * and policy, marks the engine running and, when the interval is positive, schedules a periodic
 * task. Each run of that task resolves every non-empty configured host, attaches the device's DNS
 * servers, and sends the successful results to ReportEngine as one batch. The task cancels itself
 * once running is false and stops the engine when no host remains. A single HansChecker is managed
 * separately through startHijackChecker and stopHijackChecker.
 */
package com.alberio.apm.core.engine;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.jni.AccNativeApi;
import com.alberio.apm.core.network.DnsUtil;
import com.alberio.apm.core.network.HansChecker;
import com.alberio.apm.core.k.dns.DnsMetric;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * DNS 引擎负责执行 DNS 劫持检测:<br>
 * 1. 管理定时检测任务生命周期: 支持开始、停止;<br>
 * 2. 管理劫持检测器生命周期: 支持开始、停止;<br>
 *
 * <p>注意: 2种检测相关的任务都是单实例的、独立的, 互不影响。</p>
 *
 * @see HansChecker
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DnsEngine {

    private static final String TAG = "DnsEngine";
    private static final DnsEngine INSTANCE = new DnsEngine();

    private DnsEngine() {
    }

    public static DnsEngine getInstance() {
        return INSTANCE;
    }

    /**
     * 定时检测任务
     */
    private ScheduledFuture scheduledFuture;
    /**
     * Set by start and cleared by stop; the scheduled task reads it without holding the monitor.
     */
    private boolean running;
    private Context context;
    private MaspConfig.ReportConfig policy;
    private HansChecker hijackChecker;

    /**
     * 启动定时检测任务
     */
    public synchronized void start(Context context, final MaspConfig.ReportConfig policy) {
        // Only a running engine is rejected here; stop must be called before the policy can
        // change.
        if (running) {
            ApmLog.w(TAG, "hijack check has started, no need start again.");
            return;
        }
        if (context == null) {
            return;
        }
        // Negative values are rejected, but zero passes and is handled just below.
        if (policy == null || policy.timeoutSeconds < 0) {
            ApmLog.w(TAG, "hijackCheckPolicy is null or checkInterval less than 0, no need start.");
            return;
        }

        this.context = context;
        this.policy = policy;
        this.running = true;

        // With zero the engine is still marked running, so a further start only warns until stop
        // is called.
        if (policy.timeoutSeconds <= 0) {
            //间隔为 0, 不需要定时检测任务
            return;
        }
        // The value is used as the count of minutes; for example, 5 runs the check every 5
        // minutes.
        scheduleCheck(policy.timeoutSeconds);
    }

    /**
     * Cancels with interruption. If nothing was started, this only clears running.
     */
    public synchronized void stop() {
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }

        this.running = false;
    }

    /**
     * 调度定时检测任务
     *
     * @param intervalMinutes 检测任务执行间隔（单位：分钟）
     */
    private synchronized void scheduleCheck(final int intervalMinutes) {
        // The first check runs immediately, then repeats at the given interval.
        scheduledFuture = AsyncExecutor.scheduleFixedRate(new Runnable() {
            @Override
            public void run() {
                //获取运行状态
                boolean isRunning = DnsEngine.this.running;
                if (!isRunning) {
                    scheduledFuture.cancel(false);
                    scheduledFuture = null;
                    return;
                }
                List<String> hosts = getHosts(policy);
                // getHosts returns null when no usable host exists; stopping the engine also
                // cancels this repeating task.
                if (hosts == null) {
                    ApmLog.e(TAG, "stop hijack check, hijackCheckPolicy config domain is empty.");
                    DnsEngine.this.stop();
                    return;
                }

                // DNS servers are looked up once per run and shared by every host's metric.
                String[] cnames = DnsUtil.getDnsServers(context);

                List<DnsMetric> dmList = new ArrayList<>(hosts.size());
                for (String host : hosts) {
                    DnsMetric dm = new DnsMetric();
                    dm.host = host;
                    // A host that fails to resolve is skipped and not reported.
                    if (resolveHost(host, dm) == -1) {
                        ApmLog.e(TAG, "dns check error, host: " + host);
                        continue;
                    }
                    dm.cnames = cnames != null ? Arrays.asList(cnames) : null;
                    dmList.add(dm);
                }

                // Nothing is reported when every host failed.
                if (dmList.size() > 0) {
                    ReportEngine.getInstance().reportAsync(dmList.toArray(new DnsMetric[dmList.size()]));
                }
            }

        }, 0, intervalMinutes, TimeUnit.MINUTES);
    }

    /**
     * 启动劫持检测器
     */
    public synchronized void startHijackChecker(Context context, MaspConfig.ProbeConfig probe) {
        // Only one checker can exist; further calls are ignored until stopHijackChecker clears it.
        if (hijackChecker != null) {
            return;
        }
        hijackChecker = new HansChecker(context, probe);
        hijackChecker.start();
    }

    public synchronized void stopHijackChecker() {
        HansChecker checker = this.hijackChecker;
        if (checker == null) {
            return;
        }
        checker.stop();
        this.hijackChecker = null;
    }

    /**
     * Drops empty entries and returns null rather than an empty list. For example, {"a", "", null}
     * gives ["a"], and {"", null} gives null.
     */
    private static List<String> getHosts(MaspConfig.ReportConfig policy) {
        List<String> domains = null;
        if (policy.urls != null && policy.urls.length != 0) {
            domains = new ArrayList<>(policy.urls.length);
            for (String domain : policy.urls) {
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                domains.add(domain);
            }
            if (domains.isEmpty()) {
                domains = null;
            }
        }
        return domains;
    }

    /**
     * Returns the native result as is. If the native call throws, the flag is cleared for the
     * whole process and this and later calls use InetAddress, which returns 0 after filling
     * aRecord with each address's text, or -1 when the host is unknown or has no address.
     */
    private static int resolveHost(String host, DnsMetric metric) {
        if (useNativeCheck) {
            try {
                return AccNativeApi.dnsCheck(host, metric);
            } catch (Throwable t) {
                useNativeCheck = false;
            }
        }

        try {
            InetAddress[] aliases = InetAddress.getAllByName(host);
            if (aliases == null || aliases.length == 0) {
                return -1;
            }

            List<String> aRecords = new LinkedList<>();
            for (InetAddress alias : aliases) {
                aRecords.add(alias.getHostAddress());
            }
            metric.aRecord = aRecords;

        } catch (UnknownHostException e) {
            return -1;
        }

        return 0;
    }

    private static boolean useNativeCheck = true;
}

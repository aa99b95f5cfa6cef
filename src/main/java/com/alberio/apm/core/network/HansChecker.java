/*
 * Periodically probes a configured list of URLs with HTTP HEAD requests, one per IP address the
 * host resolves to, and logs how many hosts and addresses answered. start schedules checkTask at a
 * fixed rate taken from the ProbeConfig. Each run copies the domain list, creates one
 * HostCheckTask per URL and submits it to AsyncExecutor. A HostCheckTask resolves its host, sends
 * a HEAD request to every address and sorts the addresses into success and failure lists as
 * callbacks arrive. When the last host task reports, the round's summary is logged and
 * checkRunning is cleared so the next scheduled run may start a new round.
 */
package com.alberio.apm.core.network;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.async.AsyncExecutor;
import com.alberio.apm.core.config2.MaspConfig;
import com.alberio.apm.core.http2.Call;
import com.alberio.apm.core.http2.Callback;
import com.alberio.apm.core.http2.HttpCall;
import com.alberio.apm.core.http2.HttpClient;
import com.alberio.apm.core.http2.Request;
import com.alberio.apm.core.http2.Response;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class HansChecker {
    /**
     * Set while a round is in flight and cleared only by the last finishing host task. Until it is
     * cleared, each scheduled run is skipped.
     */
    AtomicBoolean checkRunning = new AtomicBoolean(false);
    private Context context;
    MaspConfig.ProbeConfig config;
    private ScheduledFuture scheduledTask;

    public HansChecker(Context ctx, MaspConfig.ProbeConfig config) {
        context = ctx;
        this.config = config;
    }

    /**
     * Does nothing without a config or with no domains. The first round runs after 5 seconds and
     * then every pingIntervalSeconds*60 seconds; for example, 10 gives 600 s.
     */
    public synchronized void start() {
        if (config == null) {
            return;
        }
        if (config.domains == null || config.domains.length == 0) {
            return;
        }

        scheduledTask = AsyncExecutor.scheduleFixedRate(checkTask, 5, config.pingIntervalSeconds * 60, TimeUnit.SECONDS);
        ApmLog.i("[WSAPM]", "hans check start ...");
    }

    /**
     * cancel(true) stops future rounds and may interrupt a run in progress. Host tasks already
     * submitted to AsyncExecutor are not tracked here and keep running.
     */
    public synchronized void stop() {
        if (scheduledTask != null) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
        ApmLog.i("[WSAPM]", "hans check stop ...");
    }

    private Runnable checkTask = new Runnable() {
        @Override
        public final void run() {
            // checkRunning is tested and then set under this same lock, so two scheduled runs
            // cannot both start a round.
            synchronized (HansChecker.this) {
                if (checkRunning.get()) {
                    ApmLog.i("[WSAPM]", "last hans check task not finish, ignore this time.");
                    return;
                }
                if (config.domains == null || config.domains.length == 0) {
                    return;
                }
                checkRunning.set(true);

                int N = config.domains.length;
                final String[] hostNames = new String[N];
                // The copy makes the summary use the hosts of this round even if config.domains is
                // reassigned meanwhile.
                System.arraycopy(config.domains, 0, hostNames, 0, N);
                final HostCheckTask[] tasks = new HostCheckTask[N];
                // Counts unfinished host tasks. The task whose decrement reaches zero logs the
                // round and re-opens the checker.
                final AtomicInteger pending = new AtomicInteger(N);

                for (int i = 0; i < N; i++) {
                    tasks[i] = new HostCheckTask(hostNames[i]) {
                        @Override
                        final void onCheckFinished(HostCheckTask task) {
                            // addresses stays null when the URL had no host or the host did not
                            // resolve, and that case is logged here.
                            if (task.addresses == null || task.addresses.length == 0) {
                                ApmLog.i("[WSAPM]", "host parse error, url: " + url);
                            }
                            if (pending.decrementAndGet() == 0) {
                                logHansResult(hostNames, tasks);
                                checkRunning.set(false);
                            }
                        }
                    };
                    AsyncExecutor.submit(tasks[i]);
                }
            }
        }
    };

    /**
     * The summary is built only at log level 2 or below, while collectResults runs at every level.
     * Example: URL one resolves to 3 IPs and 2 answer, and URL two resolves to 1 IP that fails.
     * The result is "check url (success/total): 1/2, check ip (success/total): 2/4".
     */
    private static void logHansResult(String[] hostNames, HostCheckTask[] tasks) {
        if (ApmLog.getLevel() <= 2) {
            String result;
            if (tasks == null || tasks.length == 0) {
                result = "hans check result:\n check url (success/total): 0/"
                        + (hostNames == null ? 0 : hostNames.length) + ", check ip (success/total): 0/0";
            } else {
                ApmLog.i("[WSAPM]", "hans check result:");
                int successHosts = 0, totalIps = 0, successIps = 0;

                for (HostCheckTask task : tasks) {
                    totalIps += (task.hostNames == null ? 0 : task.hostNames.length);
                    if (task.successIps != null && task.successIps.length > 0) {
                        successHosts++;
                        successIps += task.successIps.length;
                    }
                    ApmLog.i("[WSAPM]", "success ip: " + Arrays.toString(task.successIps) + ", fail ip: " + Arrays.toString(task.failIps) + ", url: " + task.url);
                }
                result = "check url (success/total): " + successHosts + "/" + tasks.length + ", check ip (success/total): " + successIps + "/" + totalIps;
            }
            ApmLog.i("[WSAPM]", result);
        }

        collectResults(tasks);
    }

    /**
     * Produces the same summary as logHansResult but does not pass the tasks to collectResults.
     */
    private static void printHansResult(String[] hostNames, HostCheckTask[] tasks) {
        if (ApmLog.getLevel() > 2) {
            return;
        }
        String result;
        if (tasks == null || tasks.length == 0) {
            result = "hans check result:\n check url (success/total): 0/"
                    + (hostNames == null ? 0 : hostNames.length) + ", check ip (success/total): 0/0";
        } else {
            ApmLog.i("[WSAPM]", "hans check result:");
            int successHosts = 0, totalIps = 0, successIps = 0;

            for (HostCheckTask task : tasks) {
                totalIps += (task.hostNames == null ? 0 : task.hostNames.length);
                if (task.successIps != null && task.successIps.length > 0) {
                    successHosts++;
                    successIps += task.successIps.length;
                }
                ApmLog.i("[WSAPM]", "success ip: " + Arrays.toString(task.successIps) + ", fail ip: " + Arrays.toString(task.failIps) + ", url: " + task.url);
            }
            result = "check url (success/total): " + successHosts + "/" + tasks.length + ", check ip (success/total): " + successIps + "/" + totalIps;
        }
        ApmLog.i("[WSAPM]", result);
    }

    /**
     * Builds one BypassEntry per host for failed IPs and one for successful IPs, both with enabled
     * false. A host with both kinds of result appears in both lists.
     */
    private static void collectResults(HostCheckTask[] tasks) {

        if (tasks == null || tasks.length == 0) {
            return;
        }

        List<MaspConfig.BypassEntry> failList = new ArrayList<MaspConfig.BypassEntry>(tasks.length);
        List<MaspConfig.BypassEntry> successList = new ArrayList<MaspConfig.BypassEntry>(tasks.length);
        for (HostCheckTask task : tasks) {
            if (task.failIps != null && task.failIps.length > 0) {
                MaspConfig.BypassEntry newRule = new MaspConfig.BypassEntry();
                newRule.domain = task.host;
                newRule.enabled = false;
                newRule.ips = task.failIps;
                failList.add(newRule);
            }

            if (task.successIps != null && task.successIps.length > 0) {
                MaspConfig.BypassEntry newRule = new MaspConfig.BypassEntry();
                newRule.domain = task.host;
                newRule.enabled = false;
                newRule.ips = task.successIps;
                successList.add(newRule);
            }
        }

        return;
    }

    /**
     * Probes one URL. run resolves the host, probes every address and reports through
     * onCheckFinished. failIps and successIps are filled only once every request has called back.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    abstract static class HostCheckTask implements Runnable {
        HttpClient httpClient;
        String host;
        String url;
        InetAddress[] addresses;
        String[] hostNames;

        String[] failIps;
        String[] successIps;

        abstract void onCheckFinished(HostCheckTask task);

        /**
         * A malformed URL leaves host null, and run then reports at once without probing.
         */
        HostCheckTask(String url) {
            this.url = url;
            try {
                this.host = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(host)) {
                onCheckFinished(this);
                return;
            }
            // The names to probe are the host's addresses, as the system resolver gives them.
            try {
                // getAllByName returns every address the system resolver gives. Their text forms
                // become hostNames, whose count is the per-host IP total in the summary.
                InetAddress[] resolved = InetAddress.getAllByName(host);
                hostNames = new String[resolved.length];
                for (int i = 0; i < resolved.length; i++) {
                    hostNames[i] = resolved[i].getHostAddress();
                }
            } catch (UnknownHostException e) {
                hostNames = null;
            }
            if (hostNames == null || hostNames.length == 0) {
                onCheckFinished(this);
                return;
            }

            ApmLog.d("[WSAPM]", "hansCheck dns parse " + host + " > " + Arrays.toString(hostNames));

            // Converting the numeric strings back to InetAddress does no further DNS lookup.
            ArrayList<InetAddress> addrList = new ArrayList<InetAddress>(hostNames.length);
            for (String hostName : hostNames) {
                try {
                    addrList.add(InetAddress.getByName(hostName));
                } catch (UnknownHostException e) {
                    //ignore
                }
            }
            if (addrList.isEmpty()) {
                onCheckFinished(this);
            }
            addresses = addrList.toArray(new InetAddress[addrList.size()]);
            probeAddresses();
        }

        private void probeAddresses() {
            // Each request's callback decrements this counter, and the one that reaches zero
            // publishes both arrays. Example: with three addresses, two 200 replies and one
            // failure give successIps of length 2 and failIps of length 1.
            final AtomicInteger pending = new AtomicInteger(addresses.length);
            final Callback callback = new Callback() {
                ArrayList<String> okList = new ArrayList<String>(addresses.length);
                ArrayList<String> failList = new ArrayList<String>(addresses.length);

                private void handleResult(Call call, int responseCode) {
                    // Callbacks can arrive on different threads, so the list updates and the final
                    // publish are serialised on the task.
                    synchronized (HostCheckTask.this) {
                        Request request = call.request();
                        // Codes 100 to 399 count as success, so redirects pass. onFailure passes
                        // -1, which counts as a failure.
                        if (responseCode >= 100 && responseCode < 400) {
                            okList.add(request.address.getHostAddress());
                        } else {
                            failList.add(request.address.getHostAddress());
                            ApmLog.i("[WSAPM]", "hans check error, code: " + responseCode + ", ip: " + request.address.getHostAddress() + ", url: " + request.url);
                        }
                        if (pending.decrementAndGet() == 0) {
                            successIps = okList.toArray(new String[okList.size()]);
                            failIps = failList.toArray(new String[failList.size()]);
                            onCheckFinished(HostCheckTask.this);
                        }
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    handleResult(call, response.code);
                }
                
                @Override
                public void onFailure(Call call, IOException e) {
                    handleResult(call, -1);
                    ApmLog.i("[WSAPM]", "hans check error ..." + e.getMessage());
                }
            };
            int N = addresses.length;
            for (int i = 0; i < N; i++) {
                sendHeadRequest(url, addresses[i], callback);
            }
        }

        /**
         * The builder receives both the target address and the URL, and the request uses HEAD,
         * which asks for no response body. One HttpClient is created lazily and reused for all
         * addresses of this task.
         */
        private void sendHeadRequest(String url, InetAddress address, Callback callback) {
            Request.Builder builder = new Request.Builder();
            builder.address = address;
            Request.Builder urlBuilder = builder.url(url);
            urlBuilder.method = "HEAD";
            Request request = urlBuilder.build();
            if (httpClient == null) {
                httpClient = new HttpClient.Builder()
                        .build();
            }
            Call call = HttpCall.newCall(httpClient, request);
            call.enqueue(callback);
        }
    }

    /**
     * Uses the same schedule as start but returns the future instead of storing it.
     */
    private ScheduledFuture scheduleCheck() {
        return AsyncExecutor.scheduleFixedRate(checkTask, 5, config.pingIntervalSeconds * 60, TimeUnit.SECONDS);
    }
}

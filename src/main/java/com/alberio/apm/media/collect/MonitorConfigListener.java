/*
 * Finishes MediaMonitor startup once the remote config load ends. onConfigLoaded stores the config
 * and then takes one of two paths. It brings the monitor to RUNNING by setting up logging,
 * building and launching a PlayerCollector and starting the crash kit, or it returns the monitor
 * to IDLE when monitoring is disabled or this device falls outside the sample. onLoadFailed also
 * returns the monitor to IDLE. Both act only while the monitor is in LOADING_CONFIG, and they
 * report through event 1 for the load and event 2 for the start.
 */
package com.alberio.apm.media.collect;

import android.text.TextUtils;

import com.alberio.apm.media.session.config.ConfigData;
import com.alberio.apm.media.session.config.ConfigLoader;
import com.alberio.apm.media.session.config.SpmConfig;
import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.mufkit.WSSPMKit;
import com.alberio.apm.media.support.ThreadPool;
import com.alberio.muf.MUFCrashConfig;
import com.alberio.muf.MUFCrashKit;
import com.alberio.muf.MUFEngine;
import com.alberio.muf.exception.KitNotRegisterException;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.Random;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
final class MonitorConfigListener implements ConfigLoader.ConfigLoadListener {

    final MediaMonitor monitor;

    MonitorConfigListener(MediaMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * The config is stored before the state check, so a result arriving in another state still
     * replaces sampleConfig. The lock is this listener, and each load registers its own listener.
     */
    @Override
    public final void onConfigLoaded(ConfigData configData) {
        synchronized (this) {
            this.monitor.sampleConfig = configData;
            if (this.monitor.state == MediaMonitor.MonitorState.LOADING_CONFIG) {
                this.monitor.dispatchError(1, 0, "load config success");
                LogManager.info("[MONITOR]", "load config success.");
                this.monitor.state = MediaMonitor.MonitorState.CONFIG_LOADED;
                // Monitoring needs enabled set and sampleRate in 1..100; otherwise event 2 with
                // code 3002 is sent and the state returns to IDLE.
                if (configData.enabled && configData.sampleRate > 0 && configData.sampleRate <= 100) {
                    // Only devices whose random number falls within the configured user percent are monitored
                    int randomNum = (int) (new Random(System.currentTimeMillis()).nextFloat() * 100.0f) + 1;
                    LogManager.info("[MONITOR]", "device randomNum " + randomNum + " current user percent " + configData.sampleRate);
                    // nextFloat is below 1, so randomNum lies in 1..100, and a rate of 30 admits
                    // about 30 percent of devices. For example, nextFloat 0.295 gives 29 + 1 = 30,
                    // which is accepted, while 0.305 gives 30 + 1 = 31, which is rejected. The
                    // seed is the current time in milliseconds.
                    if (randomNum <= configData.sampleRate) {
                        // Logging level setup, the same as MediaMonitor.applyDebugMode.
                        try {
                            LogManager.selectDelegate(LogManager.LogLevel.ANDROID);
                            String debugValue = SpmConfig.SingletonHolder.getInstance().getProperty("debug");
                            if (!TextUtils.isEmpty(debugValue) && "true".equalsIgnoreCase(debugValue)) {
                                LogManager.setLevel(1);
                            } else {
                                LogManager.setLevel(2);
                            }
                        } catch (KitNotRegisterException e) {
                            e.printStackTrace();
                        }
                        MediaMonitor owner = this.monitor;
                        WSSPMKit kit = WSSPMKit.getKit();
                        // The collector is built only when the kit check passes, and its reporter
                        // is initialised before the task is queued.
                        if (kit != null && kit.checkValid() == 1) {
                            owner.spmSession = new PlayerCollector(owner.lifecycleCallbacks, owner.context, owner.config, owner.sampleConfig);
                            PlayerCollector collector = owner.spmSession;
                            collector.reporter.init(kit, collector.context, collector.sessionFactory);
                            ThreadPool.submit(new PlayerCollectorTask(collector));
                        }
                        // The crash kit is registered if absent, with 20 tracked crashes, then
                        // looked up again and started.
                        if ((MUFCrashKit) MUFEngine.getKit(MUFCrashKit.class) == null) {
                            MUFCrashConfig crashConfig = new MUFCrashConfig();
                            crashConfig.crashTrackMaxCount = 20;
                            int registRes = MUFEngine.registKit(owner.context, MUFCrashKit.class, crashConfig);
                            if (registRes == 0) {
                                LogManager.info("[MONITOR]", "register crash engine success");
                            } else if (registRes == -2) {
                                LogManager.warning("[MONITOR]", "register crash engine, no need regist again: " + registRes);
                            } else {
                                LogManager.logError("[MONITOR]", "register crash engine failed : " + registRes);
                            }
                        }
                        MUFCrashKit crashKit = MUFEngine.getKit(MUFCrashKit.class);
                        if (crashKit == null) {
                            LogManager.logError("[MONITOR]", "start crash engine failed: not found crashKit. ");
                        } else {
                            crashKit.start();
                            LogManager.info("[MONITOR]", "start crash engine success");
                        }
                        // RUNNING is set regardless of the kit check and crash kit results, then
                        // event 2 with code 0 reports the start.
                        this.monitor.state = MediaMonitor.MonitorState.RUNNING;
                        LogManager.info("[MONITOR]", "SPM start success.");
                        this.monitor.dispatchError(2, 0, "sdk is init success");
                    } else {
                        // Sampled out: event 2 with code 3002, using the same text as the disabled
                        // case.
                        this.monitor.state = MediaMonitor.MonitorState.IDLE;
                        this.monitor.dispatchError(2, 3002, "sdk is disabled from masp config");
                        LogManager.info("[MONITOR]", "SPM start failed because sdk is disabled from masp config");
                    }
                } else {
                    this.monitor.state = MediaMonitor.MonitorState.IDLE;
                    this.monitor.dispatchError(2, 3002, "sdk is disabled from masp config");
                    LogManager.info("[MONITOR]", "SPM start failed because sdk is disabled from masp config");
                }
            }

        }

    }

    /**
     * Ignored outside LOADING_CONFIG; otherwise the monitor goes back to IDLE and event 1 with
     * code 3001 carries the loader's error text.
     */
    @Override
    public final void onLoadFailed(String errorInfo) {
        synchronized (this) {
            if (this.monitor.state == MediaMonitor.MonitorState.LOADING_CONFIG) {
                LogManager.info("[MONITOR]", "load config failed.");
                this.monitor.state = MediaMonitor.MonitorState.IDLE;
                this.monitor.dispatchError(1, 3001, errorInfo);
            }

        }
    }
}

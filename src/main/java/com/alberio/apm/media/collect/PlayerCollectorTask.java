package com.alberio.apm.media.collect;

import com.alberio.apm.media.log.LogManager;
import com.alberio.apm.media.playerlog.PlayerLogManager;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;
import java.util.Map;

/**
 * Reports the player records that an earlier run stored but could not send (the app was killed
 * first), then clears them.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
final class PlayerCollectorTask implements Runnable {
    private final PlayerCollector collector;

    PlayerCollectorTask(PlayerCollector collector) {
        this.collector = collector;
    }

    @Override
    public void run() {
        PlayerLogManager reporter = collector.reporter;
        List<Map<String, Object>> pending = collector.statsCollector.getAllMetaData();
        if (reporter == null || pending.isEmpty()) {
            return;
        }
        for (Map<String, Object> record : pending) {
            LogManager.debug("[MONITOR]", record + "\n");
            reporter.saveAndReport(record);
        }
        collector.statsCollector.clear();
    }
}

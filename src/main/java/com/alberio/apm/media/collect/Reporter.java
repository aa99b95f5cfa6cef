/*
 * The lifecycle that EventReporter implements: initSession comes first, startReporting starts the
 * timer, reportEvent records each event, and stopReporting flushes everything. The heartbeat
 * listener receives the timer's ticks.
 */
package com.alberio.apm.media.collect;

import com.alberio.apm.media.api.IPlayerCollectInterface;
import com.alberio.apm.media.event.MediaEvent;
import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
interface Reporter {
    void initSession();

    void updateStreamMeta(IPlayerCollectInterface.StreamMetaData streamMetaData);

    void startReporting(String url);

    void stopReporting();

    void reportEvent(String eventType, MediaEvent event);

    void setHeartbeatListener(HeartbeatListener heartbeatListener);
}

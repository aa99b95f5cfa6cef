/*
 * Callback that EventReporter invokes on every timer tick.
 */
package com.alberio.apm.media.collect;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
interface HeartbeatListener {
    void onHeartbeat();
}

package com.alberio.apm.core;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Receives the pages, user actions and start-ups that WsCub records.
 */
@ModuleAnnotation("")
public interface Cubable {
    void onAction(ActionData data);

    void onPageChange(PageData data);

    void onStartup(StartupData data);
}

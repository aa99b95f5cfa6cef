package com.alberio.apm.core.http2;

import com.alberio.apm.core.net.model.CollectBean;
import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * A probe request on its way; its CollectBean holds the phase timings and the outcome.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface Call {
    Request request();

    CollectBean getCollectBean();

    void enqueue(Callback callback);

    void cancel();
}

/*
 * Notified by Call.enqueue with either a response or the IOException that ended the call.
 */
package com.alberio.apm.core.http2;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface Callback {
    void onResponse(Call call, Response response);

    void onFailure(Call call, IOException e);
}

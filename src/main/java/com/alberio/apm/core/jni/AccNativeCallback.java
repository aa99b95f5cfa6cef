/*
 * Listener that AccNativeApi.onCallback feeds with report events and abnormal native exits.
 */
package com.alberio.apm.core.jni;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface AccNativeCallback {

    void onReport(String key, int errno, int aid);

    void onNdkAbnormalExit(int errno);
}

/*
 * Callback contract for diagnosis progress through start, connect, send, receive and finish
 * stages, each offered both without arguments and with a DiagnosisResult.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * 智能诊断回调接口
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface DiagnosisListener {

    void onStart();

    void onStart(DiagnosisResult result);

    void onConnect();

    void onConnect(DiagnosisResult result);

    void onSend();

    void onSend(DiagnosisResult result);

    void onReceive();

    void onReceive(DiagnosisResult result);

    void onFinish();

    void onFinish(DiagnosisResult result);
}

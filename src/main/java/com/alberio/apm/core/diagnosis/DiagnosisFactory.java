/*
 * Creates diagnosis tasks that all share the one SerialExecutor built by the nested Builder. The
 * Builder's SerialExecutor has no thread pool until useSerialExecutor or useDefaultExecutor
 * assigns one, so one of them must run before build for the executor to have anything to run on.
 */
package com.alberio.apm.core.diagnosis;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisFactory {
    final SerialExecutor executor;

    private DiagnosisFactory(Builder builder) {
        this.executor = builder.executor;
    }

    private SerialExecutor getExecutor() {
        return this.executor;
    }

    public final DiagnosisTask createTask(DiagnosisTaskConfig request) {
        DiagnosisTaskImpl task = new DiagnosisTaskImpl(this, request);
        // The task's reporter comes from the request's step, read once at creation.
        task.reporter = request.step.getStep();
        return task;
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class Builder {
        SerialExecutor executor = new SerialExecutor();

        Builder() {}

        private Builder useSerialExecutor() {
            this.executor.executor = DiagnosisUtil.newSingleThreadExecutor("diagnosis-serial-thread-pool");
            return this;
        }

        Builder useDefaultExecutor() {
            this.executor.executor = DiagnosisUtil.getCacheThreadPool();
            return this;
        }

        DiagnosisFactory build() {
            return new DiagnosisFactory(this);
        }
    }
}

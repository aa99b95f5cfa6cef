/*
 * Holds the reporting settings, copied once from a Builder. The public Builder starts timeout and
 * interval at 30000 ms and cdn at an empty string, and its private constructor and setters
 * overwrite timeout and interval only with positive values. Builder fields are package-private,
 * and PlayerCollector assigns appId, reportLogLevel and cdn on them directly.
 */
package com.alberio.apm.media.collect;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class ReportConfig {
    /**
     * Builder defaults read these 30000 values.
     */
    public static final int DEFAULT_TIMEOUT_MS = 30000;
    public static final int DEFAULT_BUFFER_SIZE = 1024;
    public static final int DEFAULT_REPORT_INTERVAL_MS = 30000;
    private final int intervalMs;
    public final String appId;
    /**
     * EventReporter applies this only when it is positive.
     */
    final int reportLogLevel;
    final int timeoutMs;
    public final String cdn;

    /**
     * Values are copied here, so later changes to the builder do not reach this instance.
     */
    public ReportConfig(Builder builder) {
        this.appId = builder.appId;
        this.reportLogLevel = builder.reportLogLevel;
        this.cdn = builder.cdn;
        this.timeoutMs = builder.timeoutMs;
        this.intervalMs = builder.intervalMs;
    }

    @ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
    public static final class Builder {
        int timeoutMs = DEFAULT_TIMEOUT_MS;
        int intervalMs = DEFAULT_REPORT_INTERVAL_MS;
        String appId;
        /**
         * Defaults to 0, which leaves EventReporter at its own default level.
         */
        int reportLogLevel;
        String cdn = "";

        public Builder() {
        }

        /**
         * For example, timeoutMs 0 and intervalMs 5000 give a timeout of 30000 and an interval of
         * 5000.
         */
        private Builder(String appId, int reportLogLevel, String cdn , int timeoutMs, int intervalMs) {
            this.appId = appId;
            this.reportLogLevel = reportLogLevel;
            this.cdn = cdn;
            if (timeoutMs > 0) {
                this.timeoutMs = timeoutMs;
            }
            if (intervalMs > 0) {
                this.intervalMs = intervalMs;
            }
        }

        private Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        private Builder setReportLogLevel(int reportLogLevel) {
            this.reportLogLevel = reportLogLevel;
            return this;
        }

        private Builder setCdn(String cdn) {
            this.cdn = cdn;
            return this;
        }

        private Builder setTimeoutMs(int timeoutMs) {
            if (timeoutMs > 0) {
                this.timeoutMs = timeoutMs;
            }
            return this;
        }

        private Builder setIntervalMs(int intervalMs) {
            if (intervalMs >0) {
                this.intervalMs = intervalMs;
            }
            return this;
        }

        private ReportConfig build() {
            return new ReportConfig(this);
        }
    }

    private String getAppId() {
        return this.appId;
    }

    private int getReportLogLevel() {
        return this.reportLogLevel;
    }

    private int getTimeoutMs() {
        return this.timeoutMs;
    }

    private int getIntervalMs() {
        return this.intervalMs;
    }

    private String getCdn() {
        return this.cdn;
    }

}

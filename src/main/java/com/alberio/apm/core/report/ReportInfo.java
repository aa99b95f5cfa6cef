package com.alberio.apm.core.report;

import com.alberio.muf.plugin.ModuleAnnotation;

/**
 * Every implementation reports under one of the MufKitReporter.ReportType labels; STATUS_SUCCESS
 * is 0 and STATUS_FAILURE is -1.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public interface ReportInfo {
    /**
     * the status of success
     */
    int STATUS_SUCCESS = 0;

    /**
     * the status of failure
     */
    int STATUS_FAILURE = -1;

    /**
     * Get the ReportType of a ReportInfo
     * @return the ReportType of a ReportInfo
     */
    MufKitReporter.ReportType getReportType();

    /**
     * Get the name of a ReportInfo
     * @return the name of a ReportInfo
     */
    String getName();
}

/*
 * Holds one DNS lookup result (a host, its address list and its alias list) and renders it as a
 * single tab-separated line tagged with the DNS report type. The creation time is captured in the
 * constructor. Callers fill the public fields host, aRecord and cnames directly before getName
 * reads them.
 */
package com.alberio.apm.core.k.dns;

import com.alberio.apm.core.report.MufKitReporter;
import com.alberio.apm.core.report.ReportInfo;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;
import java.util.Locale;

@ModuleAnnotation("")
public final class DnsMetric implements ReportInfo {
    /**
     * Milliseconds since the epoch; the -1 default is always replaced by the constructor.
     */
    private long timestamp = -1L;
    public String host = "";
    public List<String> aRecord;
    private String cname = "";
    public List<String> cnames;

    public DnsMetric() {
        timestamp = System.currentTimeMillis();
    }

    private void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private void setHost(String host) {
        this.host = host;
    }

    private void setARecord(List<String> aRecord) {
        this.aRecord = aRecord;
    }

    private void setCname(String cname) {
        this.cname = cname;
    }

    private void setCnames(List<String> cnames) {
        this.cnames = cnames;
    }

    private long getTimestamp() {
        return timestamp;
    }

    private String getHost() {
        return host;
    }

    private List<String> getARecord() {
        return aRecord;
    }

    private String getCname() {
        return cname;
    }

    private List<String> getCnames() {
        return cnames;
    }

    @Override
    public final String getName() {
        StringBuilder result = new StringBuilder(120);
        // Milliseconds become fractional seconds, e.g. 1500 gives 1.5, and Locale.US keeps the
        // decimal separator independent of the device locale.
        result.append(String.format(Locale.US, "", (double) timestamp / 1000));
        result.append("\t\"").append(host).append("\"");

        result.append("\t\"");
        // Joins the addresses with ";" and no trailing separator, e.g. [a, b, c] gives a;b;c. A
        // null or empty list leaves an empty quoted field.
        if (aRecord != null && aRecord.size() > 0) {
            if (aRecord.size() > 1) {
                for (int i = 0; i < aRecord.size() - 1; i++) {
                    result.append(aRecord.get(i));
                    result.append(";");
                }
            }
            result.append(aRecord.get(aRecord.size() - 1));
        }
        result.append("\"");

        result.append("\t\"");
        // The alias field stays empty when host is null or when the alias equals the host ignoring
        // case, so a lookup with no real alias shows nothing.
        if (host != null && !host.equalsIgnoreCase(cname)) {
            result.append(cname);
        }
        result.append("\"");

        result.append("\t\"");
        // Same join rule as the address list: entries separated by ";", nothing for null or empty.
        if (cnames != null && cnames.size() > 0) {
            if (cnames.size() > 1) {
                for (int i = 0; i < cnames.size() - 1; i++) {
                    result.append(cnames.get(i));
                    result.append(";");
                }
            }
            result.append(cnames.get(cnames.size() - 1));
        }
        result.append("\"");
        return result.toString();
    }

    @Override
    public final MufKitReporter.ReportType getReportType() {
        return MufKitReporter.ReportType.DNS;
    }
}

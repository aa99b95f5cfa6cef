/*
 * Builds the diagnosis report page by loading an HTML template from the app's assets and replacing
 * its ${...} placeholders with HTML-escaped device, network and diagnosis data. getReportHtml
 * loads the report template into the shared html field and fills the basic device and network
 * placeholders. It then runs fillResultData, fillDownloadData and fillPingTables in that order,
 * and each one rewrites the same field. The result field must hold a DiagnosisResult before this
 * runs, because every fill step reads it. Any Throwable is logged, and whatever html has been
 * built by then is returned. getNetworkDetectionHtml returns a second template without changes.
 */
package com.alberio.apm.core.diagnosis;

import android.content.Context;
import android.text.TextUtils;

import com.alberio.apm.core.ApmLog;
import com.alberio.apm.core.config.ApmManager;
import com.alberio.apm.core.report.AppInformation;
import com.alberio.apm.core.report.DeviceInformation;
import com.alberio.apm.core.util.NetworkUtils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DiagnosisHtmlReport {

	/**
	 * Starts empty and is replaced by the loaded template in getReportHtml; every fill method
	 * reads and replaces this field in place, so they only work after the template is loaded.
	 */
	private String html = "";
	/**
	 * Package-private so code in the same package can set it; every fill step dereferences it.
	 */
	DiagnosisResult result;
	private Context context;

	public DiagnosisHtmlReport(Context context) {
		this.context = context;
	}

	/**
	 * Head of one HTTP request row: the first %s is the URL, the second the destination host.
	 * buildHostnameRow joins it with a status cell and the tail, which gives ten format arguments
	 * in all.
	 */
	private static final String templateHostnameRowHead = "<tbody><tr class=\"applicability_item\"><td><span class=\"triangle\"></span><span style=\"display: inline-block;\"><div class=\"site_format\">%s</div><div>%s</div></span></td>";

	/**
	 * Total time comes first, then six phase cells in the order DNS, Connect, SSL, Send, Wait,
	 * Receive; buildHostnameRow must pass its arguments in this same order.
	 */
	private static final String templateHostnameRowTail = "<td>%s</td>" // Total
			+ "</tr>" // Item end
			+ "<tr class=\"applicability_item_info\"><td colspan=\"3\"><span class=\"applicability_item_info_data\"><p>DNS</p><p class=\"subdata\">%s</p></span>"
			+ "<span class=\"applicability_item_info_data\"><p>Connect</p><p class=\"subdata\">%s</p></span>"
			+ "<span class=\"applicability_item_info_data\"><p>SSL</p><p class=\"subdata\">%s</p></span>"
			+ "<span class=\"applicability_item_info_data\"><p>Send</p><p class=\"subdata\">%s</p></span>"
			+ "<span class=\"applicability_item_info_data\"><p>Wait</p><p class=\"subdata\">%s</p></span>"
			+ "<span class=\"applicability_item_info_data\"><p>Receive</p><p class=\"subdata\">%s</p></span>"
			+ "</td></tr></tbody>"; // Info end

	/**
	 * Used for statuses outside 100..399; normalStatusCode is also reused by buildPingRow for a
	 * loss rate of zero.
	 */
	private final static String insecureConnectionStatusCodeWarning = "<td> <span class='warning'>%s</span></td>";
	private final static String normalStatusCode = "<td>%s</td>";
	private final static String summaryPacketLoss = "<td><span class=\"warning\">%s</span></td>";

	/**
	 * Only 1xx to 3xx counts as normal, so 404 or a missing -1 status gets the warning cell.
	 */
	private static boolean isStatusCodeNormal(int statusCode) {
		return statusCode >= 100 && statusCode < 400;
	}

	/**
	 * Formats a duration in milliseconds, or "-" when it is negative.
	 */
	private static String parseTime(long time) {
		// Zero is a valid duration, so 0 gives "0ms"; only negative values such as -1 give "-".
		if (time >= 0)
			return time + "ms";
		else
			return "-";
	}

	/**
	 * Reads the whole asset in 1 KB chunks and decodes it as UTF-8. On an IOException it logs the
	 * error and returns "", so later placeholder replacements run on an empty page. Both streams
	 * are closed in finally on every path.
	 */
	private static String readAsset(Context context, String assetPath) {
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			is = context.getAssets().open(assetPath);
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) >= 0) {
				baos.write(buffer, 0, len);
			}

			return new String(baos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			ApmLog.e("[WSDIAGNOSIS]", "open " + assetPath + " error", e);
		}finally {
			DiagnosisUtil.closeQuietly(is);
			DiagnosisUtil.closeQuietly(baos);
		}
		return "";
	}

	// Fills the device and network placeholders; not used, getReportHtml does the same inline.
	private String fillBasicInfo() {
		DeviceInformation deviceInformation = ApmManager.getInstance().getDataCollector();
		AppInformation appInformation = ApmManager.getInstance().getNetworkCollector();
		String networkStatus = TextUtils.isEmpty(NetworkUtils.getOperatorCode(context)) ? NetworkUtils.getNetworkName(context)
				: NetworkUtils.getOperatorCode(context) + "-" + NetworkUtils.getNetworkName(context);

		this.html = this.html.replace("${networktype}", toUtf8(networkStatus));
		this.html = this.html.replace("${clientip}", toUtf8(this.result.localIp));
		this.html = this.html.replace("${model}", toUtf8(deviceInformation.model));
		this.html = this.html.replace("${system}", toUtf8(android.os.Build.VERSION.RELEASE));
		this.html = this.html.replace("${appversion}", toUtf8(appInformation.versionName));
		this.html = this.html.replace("${imei}", toUtf8(deviceInformation.uuid));
		this.html = this.html.replace("${dnslist}", toUtf8(this.result.dnsServers));
		return this.html;
	}

	/**
	 * The detection template has no placeholders filled, and "" comes back if reading fails.
	 */
	public final String getNetworkDetectionHtml(){
		String result = "";
		try {
    		result = readAsset(this.context, "network_detection.html");
    	} catch (Throwable tr) {
    		ApmLog.e("[WSDIAGNOSIS]", "getHtml error", tr);
    	}
    	return result;
	}
	
	
	public final String getReportHtml() {
        try {
    		// The template is reloaded on each call, so a repeated call starts from fresh
    		// placeholders instead of an already filled page.
    		this.html = readAsset(this.context, "report_detail.html");
    		DeviceInformation deviceInformation = ApmManager.getInstance().getDataCollector();
    		AppInformation appInformation = ApmManager.getInstance().getNetworkCollector();
    		// For example, operator code "46000" with network "4G" gives "46000-4G"; an empty code
    		// gives just "4G".
    		String networkStatus = TextUtils.isEmpty(NetworkUtils.getOperatorCode(context)) ? NetworkUtils.getNetworkName(context)
                    : NetworkUtils.getOperatorCode(context) + "-" + NetworkUtils.getNetworkName(context);
          
            this.html = this.html.replace("${networktype}", toUtf8(networkStatus));
            this.html = this.html.replace("${clientip}", toUtf8(this.result.localIp));
            this.html = this.html.replace("${model}", toUtf8(deviceInformation.model));
            this.html = this.html.replace("${system}", toUtf8(android.os.Build.VERSION.RELEASE));
            this.html = this.html.replace("${appversion}", toUtf8(appInformation.versionName));
            
            // The ${imei} placeholder is filled with the device uuid.
            this.html = this.html.replace("${imei}", toUtf8(deviceInformation.uuid));
            this.html = this.html.replace("${dnslist}", toUtf8(this.result.dnsServers));
       
            // Each step reads and replaces this.html, so the order only matters for which
            // placeholders exist when each step runs.
            fillResultData();
            fillDownloadData();
            fillPingTables();

		} catch (Throwable tr) {
			ApmLog.e("[WSDIAGNOSIS]", "getHtml error", tr);
		}
		return this.html;
	}

	// Empty values are shown as "-"; the text is re-encoded through UTF-8 bytes and HTML-encoded.
	private static String toUtf8(String str) {
        try {
        	String value = TextUtils.isEmpty(str) ? "-" : str;
            byte[] bytes = value.getBytes("UTF-8");
            return escapeHtml(new String(bytes));
        } catch (UnsupportedEncodingException e) {
        	ApmLog.e("[WSDIAGNOSIS]", "toUtf8", e);
        	// This fallback skips the "-" substitution, so a null input stays null here.
        	return escapeHtml(str);
        }
    }

	/**
	 * Null-tolerant; TextUtils.htmlEncode escapes characters such as <, >, & and quotes.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}
	
	private void setContext(Context context) {
		this.context = context;
	}

	private void setResult(DiagnosisResult result) {
		this.result = result;
	}

	/**
	 * List item with a label and a message; templateUrlItem is the form with only a message.
	 */
	private static final String templateHostnameUrl = "<li><span class=\"dot\"></span><p style=\"display: inline;\"><span class=\"URL\">%s</span><span style=\"margin-left: 14px;\">%s</span>"
			+ "</p></li>";
	private static final String templateUrlItem = "<li><span class=\"dot\"></span><p style=\"display: inline;\"><span style=\"URL\">%s</span>" + "</p></li>";

	/**
	 * Negative phase times are clamped to 0 before summing, so a missing phase cannot lower the
	 * total. For example, dns -1, conn 20, ssl 30, send 1, wait 50 and recv 9 give a total of
	 * 110ms, and the DNS cell shows "0ms".
	 */
	private static String buildHostnameRow(HttpRequestStat item) {

		long dnsTimeMs = Math.max(item.dnsTime, 0);
		long connTimeMs = Math.max(item.connTime, 0);
		long sendTimeMs = Math.max(item.sendTime, 0);
		long waitTimeMs = Math.max(item.waitTime, 0);
		long receiveTimeMs = Math.max(item.recvTime, 0);
		long sslTimeMs = Math.max(item.tlsTime, 0);
		long totalProcessTimeMs = dnsTimeMs + connTimeMs + sslTimeMs + sendTimeMs + waitTimeMs + receiveTimeMs;
		// The status cell template is placed between head and tail, so the arguments run: url,
		// host, status, total, then the six phases.
		String statusCode = isStatusCodeNormal(item.status) ? normalStatusCode : insecureConnectionStatusCodeWarning;

		// When accuracy is 1, a fixed suffix is appended to the host; a negative status is shown
		// as "-".
		return String.format(Locale.US, templateHostnameRowHead + statusCode + templateHostnameRowTail, escapeHtml(item.url), escapeHtml(item.destHost) + (item.accuracy == 1 ? "（加速服务IP）" : ""),
				item.status >= 0 ? String.valueOf(item.status) : "-", parseTime(totalProcessTimeMs), parseTime(dnsTimeMs), parseTime(connTimeMs),
				parseTime(sslTimeMs), parseTime(sendTimeMs), parseTime(waitTimeMs), parseTime(receiveTimeMs));
	}

	/**
	 * The loss cell is a warning when lossRate > 0, and each RTT cell is a warning above 150ms: an
	 * average of 151 is flagged, 150 is not.
	 */
	private static String buildPingRow(PingResult item) {
		String packetLose = item.lossRate > 0 ? summaryPacketLoss : normalStatusCode;
		// The row template is assembled first, then filled. The host is escaped, loss goes through
		// formatPercent and the RTTs through parseTime, so negative values show "-".
		return String.format(Locale.US, "<tr><td>%s</td>" + packetLose + tdCell(item.avgRtt) + tdCell(item.minRtt) + tdCell(item.maxRtt) + "</tr>", escapeHtml(item.host), formatPercent(item.lossRate),  parseTime(item.avgRtt), parseTime(item.minRtt), parseTime(item.maxRtt));
	}

	private static String tdCell(int ping) {
		if (ping > 150) {
			return "<td><span class=\"warning\">%s</span></td>";
		}
		return "<td>%s</td>";
	}

	/**
	 * For example, 25 gives "25%" and -1 gives "-".
	 */
	private static String formatPercent(int i) {
		if (i >= 0) {
			return i + "%";
		} else {
			return "-";
		}
	}

	private static String formatInt(int i) {
		if (i >= 0) {
			return String.valueOf(i);
		} else {
			return "-";
		}
	}

	private static String hiddenStyle() {
		return "style=\"display:none\"";
	}

	/**
	 * Builds the failure list from result.items. NET, PRE and PROBE entries are skipped, and PING
	 * becomes a message-only item placed first. Every other key becomes a labelled item, in map
	 * iteration order. If result is null or items is empty, ${result_data} is left in the page.
	 */
	private String fillResultData() {
		if (this.result != null && this.result.items.size() > 0) {
			final Map<String, DiagnosisResult.DetectItem> summary = this.result.items;
			String templateWhenFailure = "";
			StringBuilder normalFailure = new StringBuilder();

			for (Map.Entry<String, DiagnosisResult.DetectItem> entry : summary.entrySet()) {

				switch (entry.getKey()) {
				case "NET":
				case "PRE":
				case "PROBE":
					continue;
				case "PING":
					templateWhenFailure = buildUrlItem(null, entry.getValue().message);//Ping数据单独处理
					break;
				default:
					normalFailure.append(buildUrlItem(entry.getKey(), entry.getValue().message));
					break;
				}
			}

			templateWhenFailure = (templateWhenFailure == null ? "" : templateWhenFailure);
			String result_data = templateWhenFailure + normalFailure.toString();

			this.html = this.html.replace("${result_data}", result_data);

		}
		return this.html;
	}

	/**
	 * A null label selects the message-only template.
	 */
	private static String buildUrlItem(String item, String url) {
		if (item == null) {
			return String.format(Locale.US, templateUrlItem, escapeHtml(url));
		} else {
			return String.format(Locale.US, templateHostnameUrl, escapeHtml(item), escapeHtml(url));
		}
	}


	/**
	 * The main ping table is always written, with only a header row when there are no pings. The
	 * custom ping placeholder is removed when its list is empty. Each list is locked while it is
	 * iterated, so writers that synchronize on the same list cannot change it mid-loop; 100 chars
	 * per row is only a capacity estimate.
	 */
	private String fillPingTables() {

		List<PingResult> main_ping_result_list = this.result.mainPings;
		StringBuilder main_ping_stringBuilder = new StringBuilder(main_ping_result_list.size() * 100);
		synchronized (main_ping_result_list) {
			for (PingResult item : main_ping_result_list) {
				main_ping_stringBuilder.append(buildPingRow(item));
			}
		}

		// The column headers are fixed text; the cell order in buildPingRow must match them.
		this.html = this.html.replace("${main_ping_table}", String.format(Locale.US, "<table class=\"table\" border=\"0\"><thead><tr><th>域名</th>"
				+ "<th>丢包率</th><th>平均时延</th><th>最小时延</th><th>最大时延</th></tr></thead><tbody>%s</tbody></table>", main_ping_stringBuilder.toString()));

		List<PingResult> download_ping_result_list = this.result.customPings;
		synchronized (download_ping_result_list) {
			if (download_ping_result_list.isEmpty()) {
				this.html = this.html.replace("${download_ping_table}", "");
			} else {
				StringBuilder download_ping_stringBuilder = new StringBuilder(download_ping_result_list.size() * 100);
				for (PingResult item : download_ping_result_list) {
					download_ping_stringBuilder.append(buildPingRow(item));
				}
				this.html = this.html.replace("${download_ping_table}", String.format(Locale.US, "<table class=\"table\" border=\"0\"><thead><tr><th>域名</th>"
								+ "<th>丢包率</th><th>平均时延</th><th>最小时延</th><th>最大时延</th></tr></thead><tbody>%s</tbody></table>",
						download_ping_stringBuilder.toString()));
			}
		}

		return this.html;
	}

	/**
	 * Flattens every requestsByUrl list in map iteration order. With no requests, the first
	 * id="download_probe_result" attribute is swapped for a hidden style and ${download_data} is
	 * left as is; otherwise each request becomes one row.
	 */
	private String fillDownloadData() {
		List<HttpRequestStat> download_data_list = new ArrayList<>();
		for (Map.Entry<String, List<HttpRequestStat>> listEntry : this.result.requestsByUrl.entrySet()) {
			download_data_list.addAll(listEntry.getValue());
		}
		if (download_data_list.isEmpty()) {
			this.html = this.html.replaceFirst("id=\"download_probe_result\"", "style=\"display: none;\"");
		} else {
			StringBuilder stringBuilder = new StringBuilder();
			for (HttpRequestStat item : download_data_list) {
				stringBuilder.append(buildHostnameRow(item));
			}
			this.html = this.html.replace("${download_data}", stringBuilder.toString());
		}
		return this.html;
	}
}

/*
 * Collects page and action records as strings and serializes them as one JSON object with a
 * "pages" array followed by an "actions" array, for the CUB report type. Each stored string is
 * parsed back with JSONArray, so every entry must be JSON array text. With both lists empty the
 * output is {"pages":[],"actions":[]}.
 */
package com.alberio.apm.core.k.report;

import com.alberio.apm.core.ActionData;
import com.alberio.apm.core.PageData;
import com.alberio.apm.core.report.MufKitReporter;
import com.alberio.apm.core.report.ReportInfo;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONStringer;

@ModuleAnnotation("")
public final class PageActionReport implements ReportInfo {
    /**
     * LinkedList keeps insertion order, which getName preserves in the output arrays.
     */
    public final List<String> actions = new LinkedList<String>();
    public final List<String> pages = new LinkedList<String>();

    private void addAction(ActionData action) {
        actions.add(action.toString());
    }

    private void addPage(PageData page) {
        pages.add(page.toString());
    }

    private boolean isEmpty() {
        return actions.isEmpty() && pages.isEmpty();
    }

    @Override
    public final String getName() {
        JSONStringer jsonStringer = new JSONStringer();
        try {
            jsonStringer.object();
            jsonStringer.key("pages");
            jsonStringer.array();
            for (String page : pages) {
                // A string that is not JSON array text throws JSONException, and the whole report
                // then becomes "".
                jsonStringer.value(new JSONArray(page));
            }
            jsonStringer.endArray();
            jsonStringer.key("actions");
            jsonStringer.array();
            for (String action : actions) {
                jsonStringer.value(new JSONArray(action));
            }
            jsonStringer.endArray();
            jsonStringer.endObject();
            return jsonStringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public final MufKitReporter.ReportType getReportType() {
        return MufKitReporter.ReportType.CUB;
    }
}

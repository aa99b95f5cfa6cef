package com.alberio.apm.media.support;

import com.alberio.muf.plugin.ModuleAnnotation;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * A player log line: local time, a tab, and the event as JSON.
 */
@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
public final class LogFormatter implements Formatter {
    @Override
    public String format(Map<String, Object> event) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        return time + "\t" + (event == null ? "{}" : new JSONObject(event).toString());
    }
}

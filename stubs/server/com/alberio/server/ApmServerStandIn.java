/*
 * Stand-in for the performance SDK's servers, which cannot be had: the kit licence server (it
 * refuses every key), the APM config server (it answers the configuration it was given, encrypted
 * as the SDK expects, and "unchanged" when the client already has it), and the upload server for
 * report files (multipart/form-data; it keeps what it received). It runs on a loopback port; the
 * SDK reaches it through the system properties "alberio.muf.auth_url" and
 * "alberio.apm.config_url", the "report_server_url" property of alberio_apm.conf and the MUF
 * upload address.
 */
package com.alberio.server;

import com.alberio.apm.core.config.ApmConstants;
import com.alberio.apm.core.util.XxteaCipher;
import com.alberio.muf.auth.HashUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApmServerStandIn extends Dispatcher {
    public static final String AUTH_PATH = "/api/auth";
    public static final String UPLOAD_PATH = "/sce/upload";
    public static final String CONFIG_PATH = "/apm/config";

    /** the APM configuration (JSON text) the config server hands out; none while null */
    public volatile String apmConfiguration;

    private final MockWebServer server = new MockWebServer();
    /** bodies of the auth requests, in arrival order */
    public final List<String> authRequests = new CopyOnWriteArrayList<>();
    /** bodies of the uploads, in arrival order */
    public final List<String> uploads = new CopyOnWriteArrayList<>();
    /** Paths asked for with HEAD (the hijack probe), each answered 200. */
    public final List<String> probes = new CopyOnWriteArrayList<>();

    public ApmServerStandIn() {
        server.setDispatcher(this);
    }

    public void start() throws IOException {
        server.start();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public String url(String path) {
        return server.url(path).toString();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "" : request.getPath();
        if ("HEAD".equals(request.getMethod())) {
            probes.add(path);
            return new MockResponse().setResponseCode(200);
        }
        if (path.startsWith(AUTH_PATH)) {
            authRequests.add(request.getBody().readUtf8());
            return new MockResponse().setResponseCode(403).setBody("licence refused");
        }
        if (path.startsWith(CONFIG_PATH) && "POST".equals(request.getMethod())) {
            return config(request.getBody().readUtf8());
        }
        if (path.startsWith(UPLOAD_PATH) && "POST".equals(request.getMethod())) {
            String type = request.getHeader("Content-Type");
            if (type == null || !type.startsWith("multipart/form-data")) {
                return new MockResponse().setResponseCode(415);
            }
            uploads.add(request.getBody().readString(java.nio.charset.StandardCharsets.ISO_8859_1));
            return new MockResponse().setResponseCode(200).setBody("ok");
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse config(String body) {
        String configuration = apmConfiguration;
        if (configuration == null) {
            return new MockResponse().setResponseCode(404);
        }
        try {
            String md5 = HashUtils.md5String(configuration);
            JSONObject reply = new JSONObject();
            if (md5.equals(new JSONObject(body).optString("md5"))) {
                reply.put("code", 1);
            } else {
                reply.put("code", 0);
                reply.put("md5", md5);
                reply.put("configuration", configuration);
            }
            return new MockResponse().setBody(XxteaCipher.encryptToBase64(reply.toString(), ApmConstants.DECODED_FIRST));
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
    }
}

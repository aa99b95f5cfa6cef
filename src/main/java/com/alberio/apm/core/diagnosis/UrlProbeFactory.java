/*
 * Measures how reachable a host is by timing TCP connects and returns the figures as a PingResult;
 * probe blocks while each of its COUNT attempts waits up to TIMEOUT_MS to connect.
 */
package com.alberio.apm.core.diagnosis;

import android.net.Uri;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;

/**
 * Probes a host (a name, an IP, or a URL whose host and port are used) with four TCP connects;
 * the connect times stand for round trips.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
final class UrlProbeFactory {
    static final int COUNT = 4;
    static final int TIMEOUT_MS = 2000;

    private UrlProbeFactory() {
    }

    static PingResult probe(String target) throws MalformedURLException {
        if (target == null || target.trim().isEmpty()) {
            throw new MalformedURLException("empty probe target");
        }
        String host = target.trim();
        int port = 80;
        if (host.contains("://")) {
            Uri uri = Uri.parse(host);
            if (uri.getHost() == null) {
                throw new MalformedURLException("no host in " + target);
            }
            port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) || "wss".equals(uri.getScheme()) ? 443 : 80);
            host = uri.getHost();
        }
        PingResult result = new PingResult();
        result.host = host;
        int ok = 0;
        long sum = 0;
        for (int i = 0; i < COUNT; i++) {
            // start is read before InetSocketAddress resolves the name, so each time includes name
            // lookup.
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                int rtt = (int) (System.currentTimeMillis() - start);
                ok++;
                sum += rtt;
                result.minRtt = result.minRtt < 0 ? rtt : Math.min(result.minRtt, rtt);
                result.maxRtt = Math.max(result.maxRtt, rtt);
            } catch (IOException ignore) {
            }
        }
        // With 3 of 4 connects ok, loss is 25 and avg the truncated sum/3; with none, loss is 100
        // and all times stay -1.
        result.lossRate = (COUNT - ok) * 100 / COUNT;
        result.avgRtt = ok == 0 ? -1 : (int) (sum / ok);
        return result;
    }
}

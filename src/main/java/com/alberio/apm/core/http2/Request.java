/*
 * An immutable probe request made through its Builder: URL, method (GET by default), an optional
 * fixed address and an ordered list of name and value header pairs, all read by HttpCall to build
 * its OkHttp call.
 */
package com.alberio.apm.core.http2;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * One probe request; with an address set, the host of the URL is not resolved but connected at
 * that address.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class Request {
    public final String url;
    public final String method;
    public final InetAddress address;
    final List<String[]> headers;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.address = builder.address;
        // Copied, so later builder changes do not alter requests already built.
        this.headers = new ArrayList<>(builder.headers);
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class Builder {
        public InetAddress address;
        public String method = "GET";
        private String url;
        private final List<String[]> headers = new ArrayList<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }

        /**
         * Replaces the headers of that name.
         */
        public Builder header(String name, String value) {
            // Walks backwards so removals do not shift indexes still to be checked; matching
            // ignores case, so header("accept", v) also drops an earlier "Accept".
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (headers.get(i)[0].equalsIgnoreCase(name)) {
                    headers.remove(i);
                }
            }
            return addHeader(name, value);
        }

        public Request build() {
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}

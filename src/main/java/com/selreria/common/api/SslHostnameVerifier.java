/*
 * Single stateless hostname verifier whose every answer comes from
 * HostVerifierHolder.verifyHostname, given the same hostname and TLS session.
 */
package com.selreria.common.api;

public final class SslHostnameVerifier implements javax.net.ssl.HostnameVerifier {
    public static final SslHostnameVerifier INSTANCE = new SslHostnameVerifier();

    private SslHostnameVerifier() {
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(java.lang.String hostname, javax.net.ssl.SSLSession session) {
        return HostVerifierHolder.verifyHostname(hostname, session);
    }
}

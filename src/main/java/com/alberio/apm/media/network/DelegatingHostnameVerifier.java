/*
 * Supplies the hostname check for the HTTPS connections HttpSender opens; each verify call goes to
 * the platform's default verifier, so the result matches a connection with no custom verifier.
 */
package com.alberio.apm.media.network;

import com.alberio.muf.plugin.ModuleAnnotation;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

@ModuleAnnotation("c1cd5743b3d4430cf827343149ec7faa01ce9d59")
final class DelegatingHostnameVerifier implements HostnameVerifier {
    final HttpSender sender;

    DelegatingHostnameVerifier(HttpSender sender) {
        this.sender = sender;
    }

    @Override
    public final boolean verify(String hostname, SSLSession session) {
        // checks the host name against the certificate with the platform's default verifier
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

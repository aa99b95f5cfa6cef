/*
 * Builds TLS pieces from platform defaults: trust managers from the default TrustManagerFactory, a
 * socket factory whose SSLContext uses those trust managers, and the hostname verifier that
 * HttpsURLConnection holds as its default. The socket factory method calls createTrustManagers, so
 * both share the same trust source. Any checked failure in either method is rethrown as an
 * unchecked RuntimeException that wraps the cause.
 */
package com.selreria.cssdk.network.ssl;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

@ModuleAnnotation("67e0c7b86481d9e07ce27385ad6b6ef137ff9929")
public class SslSupport {
    public static SSLSocketFactory createSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // A null key manager array means no client certificate is offered, and a new
            // SecureRandom is created for each call, so every call builds a separate SSLContext.
            sslContext.init(null, createTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Trust managers backed by the platform's default trust store.
    public static TrustManager[] createTrustManagers() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The cast selects the init(KeyStore) overload, because a bare null would be ambiguous
            // with the other init overload.
            factory.init((KeyStore) null);
            return factory.getTrustManagers();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier createHostnameVerifier() {
        // Returns whatever verifier HttpsURLConnection holds as its default at call time,
        // including one installed earlier through setDefaultHostnameVerifier.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}

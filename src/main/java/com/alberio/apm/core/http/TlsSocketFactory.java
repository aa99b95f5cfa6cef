/*
 * Wraps another SSLSocketFactory and passes every call through to it; each socket it returns has
 * TLS 1.1, 1.2 and 1.3 added to its enabled protocols where the socket supports them. Cipher-suite
 * queries go to the delegate unchanged.
 */
package com.alberio.apm.core.http;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that turns on every TLS 1.1/1.2/1.3 version the socket supports (older devices
 * leave them off by default).
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;

    public TlsSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * A socket that is not an SSLSocket comes back untouched.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Starts from what is already enabled, so no protocol is switched off; only supported
            // names are added, because setEnabledProtocols throws on an unsupported one.
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            for (String protocol : sslSocket.getSupportedProtocols()) {
                if ((protocol.equals("TLSv1.1") || protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3")) && !enabled.contains(protocol)) {
                    enabled.add(protocol);
                }
            }
            sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * Layers TLS over the existing socket s; the result gets the same protocol changes as a new
     * socket.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}

/*
 * Builds SSL sockets on Android's internal SSLParametersImpl, reusing the parameters held by a
 * wrapped SSLSocketFactory. At construction the parameters are read by reflection from the
 * delegate's one field of that type. If that fails, the provider's default parameters are used
 * instead. Every createSocket call then clones the captured parameters and passes the result to a
 * WsSSLSocketImpl or, for layering over an existing socket, a WsSSLSocketImplWrapper. Cipher-suite
 * queries go straight to the delegate. Reflection failures are caught rather than thrown, leaving
 * the fallbacks in the helper methods to decide which parameters are used.
 */
package com.alberio.apm.agent.impl.socket;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import org.apache.harmony.xnet.provider.jsse.SSLParametersImpl;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class WsSSLSocketFactory19 extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    /**
     * Resolved once in the constructor and never reassigned. Sockets receive whatever
     * getCloneSSLParametersImpl derives from it.
     */
    private final SSLParametersImpl sslParameters;

    public WsSSLSocketFactory19(SSLSocketFactory delegate) {
        this.delegate = delegate;
        sslParameters = getSSLParametersImpl(delegate);
    }

    private static SSLParametersImpl getCloneSSLParametersImpl(SSLParametersImpl source) {
        // Starts as the source itself, so if clone cannot be found or invoked, the caller receives
        // the same shared object rather than a copy.
        SSLParametersImpl result = source;
        try {
            // Looked up on SSLParametersImpl itself and made accessible, so the call works
            // whatever visibility the method is declared with.
            Method method = SSLParametersImpl.class.getDeclaredMethod("clone");
            method.setAccessible(true);
            result = (SSLParametersImpl) method.invoke(source);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (java.lang.IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.reflect.InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // ignored
        }

        return result;
    }

    private static SSLParametersImpl getDefaultSSlParametersImpl() {
        SSLParametersImpl result = null;
        try {
            Method method = SSLParametersImpl.class.getDeclaredMethod("getDefault");
            method.setAccessible(true);
            // getDefault is static, hence the null receiver. Any failure leaves the result null.
            result = (SSLParametersImpl) method.invoke(null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (java.lang.IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.reflect.InvocationTargetException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // ignored
        }

        return result;
    }

    private static SSLParametersImpl getSSLParametersImpl(SSLSocketFactory delegate) {
        SSLParametersImpl retObject = null;
        if (null != delegate) {
            try {
                // findFieldByType scans only the delegate's own class, not its superclasses. It
                // throws when it finds no field of this type or more than one, and either case
                // ends in the default parameters below.
                Field parameterField = com.alberio.apm.agent.impl.utils.ReflectionFieldUtil.findFieldByType(delegate.getClass(), SSLParametersImpl.class);
                retObject = (SSLParametersImpl) com.alberio.apm.agent.impl.utils.ReflectionFieldUtil.readFieldValue(parameterField, delegate);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                // ignored
            }
        }

        // A null delegate, a failed lookup and a field holding null all end up here alike.
        if (null == retObject) {
            retObject = getDefaultSSlParametersImpl();
        }

        return retObject;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The clone is taken at socket creation, so every socket starts from the parameters
        // captured when this factory was built.
        return new WsSSLSocketImpl(getCloneSSLParametersImpl(sslParameters));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException,
            UnknownHostException {
        return new WsSSLSocketImpl(host, port,
                getCloneSSLParametersImpl(sslParameters));
    }

    @Override
    public Socket createSocket(String host, int port,
                               InetAddress clientAddress, int clientPort) throws IOException,
            UnknownHostException {
        return new WsSSLSocketImpl(host, port, clientAddress,
                clientPort, getCloneSSLParametersImpl(sslParameters));
    }

    @Override
    public Socket createSocket(InetAddress address, int port)
            throws IOException {
        return new WsSSLSocketImpl(address, port,
                getCloneSSLParametersImpl(sslParameters));
    }

    @Override
    public Socket createSocket(InetAddress address, int port,
                               InetAddress clientAddress, int clientPort) throws IOException {
        return new WsSSLSocketImpl(address, port, clientAddress,
                clientPort, getCloneSSLParametersImpl(sslParameters));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port,
                               boolean autoClose) throws IOException {
        // This overload puts TLS over an already connected socket s. autoClose is passed to the
        // wrapper unchanged.
        return new WsSSLSocketImplWrapper(s, host, port, autoClose,
                getCloneSSLParametersImpl(sslParameters));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    /**
     * Gives callers the wrapped factory, for example to compare or unwrap it.
     */
    public SSLSocketFactory getDelegate() {
        return delegate;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }
}

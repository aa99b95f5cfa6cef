/*
 * Maps a Throwable from a network call to an integer error code, with -1 when no rule matches or t
 * is null. Apache HttpClient exception types are tested first, but only if the static block found
 * that library on the class path. Next come java.net, SSL and I/O types in a fixed order, some
 * also matched by text in the message. Last, an IOException message may carry its own code after
 * its final colon. The first matching branch wins, so the order decides the result for exceptions
 * that fit several rules.
 */
package com.alberio.apm.agent.impl.utils;

import com.alberio.apm.agent.impl.instrumentation.io.WsCountingInputStream;
import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLException;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public class ExceptionErrorCodes {
    /**
     * Set once by the static block. It is cleared if an instanceof test against the HttpClient
     * types fails with NoClassDefFoundError, so later calls skip those tests.
     */
    private static final AtomicBoolean httpClientPresent = new AtomicBoolean(false);

    static {
        ClassLoader classLoader = ExceptionErrorCodes.class.getClassLoader();
        try {
            classLoader.loadClass("org.apache.http.client.ClientProtocolException");
            httpClientPresent.set(true);
        } catch (ClassNotFoundException e) {
            // class not found
        }
    }

    public static int toErrorCode(Throwable t) {
        int errorCode = -1;
        if (t == null)
            return errorCode;
        ApmLog.d("ExceptionHelper", "exception " + t.getClass().getName() + " to error code.the msg is " + t.getMessage());
        try {
            if (httpClientPresent.get()) {
                if (t instanceof ClientProtocolException) {
                    return 904;
                }
                // This runs before the java.net rules, so a ConnectTimeoutException gets 903 here,
                // not through the later branches.
                if (t instanceof ConnectTimeoutException)
                    return 903;
                if (t instanceof AuthenticationException) {
                    return 907;
                }
            }
        } catch (NoClassDefFoundError e) {
            httpClientPresent.set(false);
        }
        // The message test ignores case, so an exception whose message names UnknownHostException,
        // such as a wrapper, also maps to 901.
        if (t instanceof UnknownHostException || (t.getMessage() != null && t.getMessage().toLowerCase().contains("java.net.UnknownHostException".toLowerCase()))) {
            errorCode = 901;
        } else if (t instanceof NoRouteToHostException
                || t instanceof PortUnreachableException
                || (t.getMessage() != null && t.getMessage().toLowerCase().contains("java.net.ConnectException".toLowerCase()))) {
            errorCode = 902;
        } else if (t instanceof SocketTimeoutException
                || (t.getMessage() != null && t.getMessage().contains("java.net.SocketTimeoutException"))) {
            // Unlike the two message tests above, this one is case-sensitive.
            errorCode = 903;
        } else if (t instanceof ConnectException) {
            // Reached by a ConnectException only when its message did not already match the
            // earlier 902 test.
            errorCode = 902;
        } else if (t instanceof MalformedURLException) {
            errorCode = 904;
        } else if (t instanceof SSLException) {
            errorCode = 907;
        } else if (t instanceof WsCountingInputStream.ReadAbortException) {
            errorCode = 905;
        } else if ((t instanceof FileNotFoundException) || (t instanceof EOFException)) {

        } else if (t instanceof IOException) {
            // Reached for IOExceptions other than FileNotFoundException and EOFException, which
            // the empty branch above leaves at -1.
            String msg;
            if (isSocketConnectionReset(t)) {
                // Only a SocketException whose message contains the exact ECONNRESET text counts
                // as a reset.
                errorCode = 411;
            } else if ((msg = t.getMessage()) == null) {
            } else if (msg.contains("ftruncate failed: ENOENT (No such file or directory)")) {
                errorCode = 517;
            } else if (!msg.contains("java.net.ConnectException")) {
                // a trailing ":<code>" in the message may carry an error code
                String[] pStrings = msg.split(":");
                if (pStrings.length > 0) {
                    try {
                        // Example: "read failed: 905" splits into "read failed" and " 905", and
                        // the last part trims to 905, which becomes the code. "timeout: 42" parses
                        // to 42, which is outside the range, so the code stays -1. A last part
                        // that is not a number throws, the exception is swallowed, and the code
                        // stays -1.
                        int tmpCode = Integer.parseInt(pStrings[pStrings.length - 1].trim());
                        // Both bounds are exclusive, so 900 and 990 are rejected and 901 through
                        // 989 are accepted.
                        if (tmpCode > 900 && tmpCode < 990) {
                            errorCode = tmpCode;
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        } else if (t instanceof RuntimeException) {

        }
        return errorCode;
    }

    private static boolean isSocketConnectionReset(Throwable e) {
        boolean isReset = false;
        if (e != null) {
            try {
                // The message is read only for a SocketException. A null message there throws a
                // NullPointerException, which the catch logs, and the result stays false.
                if (e instanceof SocketException && e.getMessage().contains("recvfrom failed: ECONNRESET (Connection reset by peer)")) {
                    isReset = true;
                }
            } catch (Exception e1) {
                ApmLog.e("ExceptionHelper", "isSocketECONNRESET error", e1);
            }
        }
        return isReset;
    }
}

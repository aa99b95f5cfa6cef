/*
 * Replaces the static libcore.io.Libcore.os field with a dynamic proxy so that address lookups
 * passing through it can be logged. hookOs swaps the field, guarded by the hooked flag. The
 * proxy's OsInvocationHandler forwards every call to the original Os object. For getaddrinfo and
 * android_getaddrinfo it also reads ai_flags from the hints argument and logs the host and the
 * returned addresses.
 */
package com.alberio.apm.core.network;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;

/**
 * 劫持libcore.io.Os对象，从而实现一些功能的hook
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class LibcoreOsHook {
    private static final String TAG = "LibcoreOsHook";

    /**
     * Set before the swap is attempted, so a failed attempt is not retried.
     */
    private static volatile boolean hooked = false;

    private static void hookOs() {
        if (hooked) {
            return;
        }

        hooked = true;
        try {
            Class<?> libcoreClass = Class.forName("libcore.io.Libcore");
            Field field = libcoreClass.getField("os");
            Object originOs = field.get(null);
            // The proxy implements only libcore.io.Os, the field's interface type, and is defined
            // in the Libcore class's loader.
            Object hookOs = Proxy.newProxyInstance(libcoreClass.getClassLoader(), new Class[]{Class.forName("libcore.io.Os")}, new OsInvocationHandler(originOs));
            field.set(null, hookOs);
            ApmLog.e(TAG, "hookOs: success");
        } catch (Exception e) {
            e.printStackTrace();
            ApmLog.e(TAG, "hookOs: " + e.getMessage());
        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class OsInvocationHandler implements InvocationHandler {

        private Object target;
        /**
         * Reflective handle for the ai_flags field of the hints argument, looked up on the first
         * address-lookup call and then cached.
         */
        private Field aiFlagField;

        public OsInvocationHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("android_getaddrinfo".equals(method.getName()) || "getaddrinfo".equals(method.getName())) {
                try {
                    if (aiFlagField == null) {
                        // getDeclaredField is itself invoked reflectively on the class of args[1],
                        // the hints object.
                        Method declaredField = Class.class.getDeclaredMethod("getDeclaredField", String.class);
                        aiFlagField = (Field) declaredField.invoke(args[1].getClass(), "ai_flags");
                        aiFlagField.setAccessible(true);
                    }

                    if (aiFlagField != null) {
                        int ai_flag = (Integer) aiFlagField.get(args[1]);
                        ApmLog.d(TAG, "ai_flag " + ai_flag);
                        // A lookup whose ai_flags equals 4 is not logged here and is forwarded by
                        // the plain call at the end.
                        if (args[0] instanceof String && aiFlagField != null && (Integer) aiFlagField.get(args[1]) != 4) {
                            String host = (String) args[0];
                            // Any exception in this block, including one from the original lookup,
                            // is logged, and control then continues to the forwarding calls below.
                            InetAddress[] addresses = (InetAddress[]) method.invoke(target, args);
                            ApmLog.d(TAG, "host： " + host);
                            for (InetAddress address : addresses) {
                                ApmLog.d(TAG, "ip： " + address.getHostAddress());
                            }
                            return addresses;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ApmLog.e(TAG, "ai_flag get error: " + e.getMessage());
                }

                // Reached only when ai_flags could not be located. The call is forwarded and the
                // original cause is rethrown.
                if (aiFlagField == null) {
                    try {
                        return method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }
            // All other Os methods, and lookups not returned above, go to the original object.
            // Unwrapping InvocationTargetException lets callers see the exception the real Os
            // threw.
            try {
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}

/*
 * Binds and unbinds Android services while remembering which ServiceConnection objects are
 * currently bound. Callers reach the single shared tracker through getInstance and use bind or
 * bindWithTag, which both go through bindInternal: it refuses stopped target packages, records the
 * connection in boundConnections, and removes the record again if binding fails or throws. unbind
 * looks the connection up in that same map, unbinds the stored instance and then drops the entry.
 * Connections that are UntrackedServiceConnection instances skip the map in both directions.
 */
package com.google.android.gms.common.connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.UntrackedServiceConnection;
import com.google.android.gms.common.permission.PackageAccessProvider;
import com.google.android.gms.common.util.PlatformVersion;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

@ModuleAnnotation("61d6245c8473ab0c00871c7ed7e54a4688e4c401")
public class ConnectionTracker {
    @Nullable
    private static volatile ConnectionTracker instance;
    private static final Object instanceLock = new Object();
    /**
     * Maps each tracked connection to itself, so a later lookup returns the exact instance that
     * was bound. It is a concurrent map because bind and unbind may run on different threads.
     */
    public ConcurrentHashMap<ServiceConnection, ServiceConnection> boundConnections;

    private ConnectionTracker() {
        boundConnections = new ConcurrentHashMap<>();
    }

    /**
     * Double-checked lazy creation: the volatile field lets the unlocked first check see a fully
     * built tracker, and the second check under the lock stops two threads from each creating one.
     */
    public static ConnectionTracker getInstance() {
        if(instance == null) {
            synchronized(instanceLock) {
                if(instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }

        Preconditions.checkNotNull(instance);
        return instance;
    }

    /**
     * The executor overload of Context.bindService is used only on Android Q or later and only
     * when an executor is given; otherwise the executor is ignored and the classic overload runs
     * callbacks on the main thread.
     */
    private static final boolean bindService(Context context, Intent intent, ServiceConnection
            connection, int flags, @Nullable Executor executor) {
        return PlatformVersion.isAtLeastQ() && executor != null ? context.bindService(intent, flags, executor, connection) : context.bindService
                (intent, connection, flags);
    }

    /**
     * Returns true only when the platform bind call reports success. An intent with no explicit
     * component skips the package check entirely.
     */
    private final boolean bindInternal(Context context, String callerName, Intent intent, ServiceConnection
            connection, int flags, boolean track, @Nullable Executor executor) {
        ComponentName component = intent.getComponent();
        String packageName;
        if(component != null) {
            packageName = component.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                boolean stopped;
                // 0x200000 is ApplicationInfo.FLAG_STOPPED
                if((PackageAccessProvider.getPackageAccess(context).getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                    stopped = true;
                } else {
                    stopped = false;
                }

                if(stopped) {
                    Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED " +
                            "package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package is not treated as stopped; binding is still attempted and the
                // platform decides the outcome.
                ;
            }
        }

        if(shouldTrack(connection)) {
            // putIfAbsent compares keys with equals, so it returns a different stored object when
            // an equal but distinct connection is already tracked; that case only logs a warning
            // and the original entry stays in place.
            ServiceConnection existing = this.boundConnections.putIfAbsent(connection, connection);
            if(existing != null && connection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate " +
                        "binding with the same ServiceConnection: %s, %s, %s.", new
                        Object[]{
                        connection, callerName, intent.getAction()}));
            }

            boolean bound;
            try {
                bound = bindService(context, intent, connection, flags, executor);
            } catch (Throwable e) {
                // The entry is removed before the throwable is rethrown so a failed bind never
                // leaves a stale record that unbind would later act on.
                this.boundConnections.remove(connection, connection);
                throw e;
            }

            if(bound) {
                return true;
            }

            // A false result from the platform means no binding exists, so the record made above
            // is withdrawn.
            this.boundConnections.remove(connection, connection);
            return false;
        } else {
            return bindService(context, intent, connection, flags, executor);
        }
    }

    private static boolean shouldTrack(ServiceConnection connection) {
        return !(connection instanceof UntrackedServiceConnection);
    }

    /**
     * The exceptions listed, such as unbinding a connection that is not bound, are swallowed so
     * callers can unbind without checking state first.
     */
    private static void unbindQuietly(Context context, ServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            ;
        }

    }

    /**
     * For a tracked connection the stored instance is unbound, and the finally block removes the
     * entry even if unbinding throws. Anything not in the map is still passed to the platform
     * unbind.
     */
    public void unbind(Context context, ServiceConnection connection) {
        if(shouldTrack(connection) && this.boundConnections.containsKey(connection)) {
            try {
                unbindQuietly(context, this.boundConnections.get(connection));
            } finally {
                this.boundConnections.remove(connection);
            }

        } else {
            unbindQuietly(context, connection);
        }
    }

    /**
     * Uses the context's class name as the caller name for the duplicate-binding warning and never
     * supplies an executor.
     */
    public boolean bind(Context context, Intent intent, ServiceConnection connection, int flags) {
        return this.bindInternal(context, context.getClass().getName(), intent, connection, flags, true,
                null);
    }

    public final boolean bindWithTag(Context context, String callerName, Intent intent, ServiceConnection
            connection, int flags, @Nullable Executor executor) {
        return this.bindInternal(context, callerName, intent, connection, flags, true, executor);
    }


}

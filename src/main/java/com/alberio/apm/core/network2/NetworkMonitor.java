/*
 * Process-wide monitor that tells registered observers when the active network's type or handle
 * changes. The first observer added creates a NetworkStateTracker, and removing the last one
 * unregisters it and resets the stored state. Tracker events arrive through NetworkTrackerCallback
 * and go to updateConnection, which compares them with the stored type and networkId. It notifies
 * only on a change, or always when the handle is -1. Adding and removing observers does nothing
 * unless the app holds ACCESS_NETWORK_STATE.
 */
package com.alberio.apm.core.network2;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class NetworkMonitor {

    private static final String TAG = "NetworkMonitor";
    /**
     * Built by getInstance from the first caller's context; contexts passed on later calls are
     * ignored.
     */
    public static NetworkMonitor instance;
    /**
     * A synchronized list, yet notifyConnectionChanged iterates over a copy so observers can add
     * or remove themselves during a callback.
     */
    private final List<ConnectionObserver> observers = Collections.synchronizedList(new ArrayList<ConnectionObserver>());
    private final Context appContext;
    NetworkStateTracker tracker;
    WifiManager wifiManager;
    /**
     * Type UNKNOWN and handle -1 until the first update. updateConnection compares later reports
     * against these stored values.
     */
    private NetworkStateTracker.ConnectionType connectionType = NetworkStateTracker.ConnectionType.CONNECTION_UNKNOWN;
    private long networkId = -1L;

    public static NetworkMonitor getInstance(Context context) {
        if (!isInstantiated()) {
            instance = new NetworkMonitor(context);
        }

        return instance;
    }

    private static boolean isInstantiated() {
        return instance != null;
    }

    private NetworkMonitor(Context context) {
        checkTrue(context != null);
        this.appContext = context.getApplicationContext();
        // 0 is PackageManager.PERMISSION_GRANTED. Without ACCESS_WIFI_STATE, wifiManager stays
        // null, so the BSSID and the WiFi IP logging are skipped.
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE") == 0) {
            this.wifiManager = (WifiManager) context.getSystemService("wifi");
        }

    }

    public final synchronized String getNetworkName() {
        // Returns an empty string while no observer keeps a tracker alive.
        return this.tracker == null ? "" : this.tracker.getNetworkName(this.tracker.connectivityHelper.getNetworkInfo());
    }

    private String getWifiBssid() {
        // Returns the BSSID only when a WifiManager exists and the stored type is WIFI, and an
        // empty string otherwise.
        return this.wifiManager != null && this.connectionType == NetworkStateTracker.ConnectionType.CONNECTION_WIFI ? this.wifiManager.getConnectionInfo().getBSSID() : "";
    }

    public final synchronized void addObserver(ConnectionObserver observer) {
        // Without ACCESS_NETWORK_STATE, the observer is not added and gets no callbacks.
        if (this.appContext != null && this.appContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
            ApmLog.i(TAG, "Start monitoring from java observer " + observer);
            this.observers.add(observer);
            // For the first observer, tracking starts. The observer hears the current state only
            // through updateConnection, which notifies when the reported handle or type differs
            // from the stored one.
            if (this.tracker == null) {
                this.updateMonitoring(true);
            } else {
                // With a tracker already running, the new observer is told the stored type at
                // once. The result of refresh() is not used here.
                NetworkStateTracker.ConnectionType currentType = this.connectionType;
                this.tracker.connectivityHelper.refresh();
                System.currentTimeMillis();
                observer.onConnectionChanged(currentType);
            }
        }

    }

    public final synchronized void removeObserver(ConnectionObserver observer) {
        if (this.appContext != null && this.appContext.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == 0) {
            ApmLog.i(TAG, "Stop monitoring from java observer " + observer);
            this.observers.remove(observer);
            // When the last observer leaves, the tracker is torn down and the state is reset to
            // UNKNOWN with handle 0. The next start then compares against those values.
            if (this.observers.isEmpty()) {
                this.updateMonitoring(false);
                this.updateConnection(NetworkStateTracker.ConnectionType.CONNECTION_UNKNOWN, 0L);
            }
        }

    }

    private void notifyConnectionChanged(NetworkStateTracker.ConnectionType type, long handle) {
        ApmLog.i(TAG, "notifyObserversOfConnectionTypeChange : " + type + ",handle: " + handle);
        System.currentTimeMillis();

        for (ConnectionObserver observer : new ArrayList<ConnectionObserver>(this.observers)) {
            observer.onConnectionChanged(type);
        }

    }

    private synchronized void updateMonitoring(boolean enabled) {
        if (!enabled) {
            this.stopTracking();
        } else {
            // The null check keeps a repeated enable from creating a second tracker with duplicate
            // registrations.
            if (this.tracker == null) {
                NetworkTrackerCallback callback = new NetworkTrackerCallback();
                this.tracker = new NetworkStateTracker(callback, this.appContext);
                // The initial type comes from the current network info, and the handle comes from
                // what refresh() returns.
                this.updateConnection(NetworkStateTracker.toConnectionType(this.tracker.connectivityHelper.getNetworkInfo()), this.tracker.connectivityHelper.refresh());
            }

        }
    }

    // Unregisters the tracker's network callbacks and broadcast receiver, then drops the tracker.
    private synchronized void stopTracking() {
        NetworkStateTracker currentTracker = this.tracker;
        if (currentTracker != null) {
            if (currentTracker.defaultNetworkCallback != null) {
                currentTracker.connectivityHelper.unregisterNetworkCallback(currentTracker.defaultNetworkCallback);
            }
            if (currentTracker.networkCallback != null) {
                currentTracker.connectivityHelper.unregisterNetworkCallback(currentTracker.networkCallback);
            }
            // unregisterReceiver throws for a receiver that is not registered, so it is called
            // only when the flag says registration happened.
            if (currentTracker.registered) {
                currentTracker.registered = false;
                currentTracker.context.unregisterReceiver(currentTracker);
            }
            this.tracker = null;
        }

    }

    // A handle of -1 always notifies; otherwise observers are notified only when the handle or type changed.
    final void updateConnection(NetworkStateTracker.ConnectionType type, long handle) {
        boolean changed = handle == -1L;
        // The comparison and the stores share one lock, and observers are notified after it is
        // released. For example, with (WIFI, 100) stored, reporting (WIFI, 100) is silent.
        // Reporting (WIFI, -1) notifies and stores -1, so a following (WIFI, 100) notifies again.
        synchronized (this) {
            if (!changed) {
                changed = this.networkId != handle || this.connectionType != type;
            }

            this.connectionType = type;
            this.networkId = handle;
        }
        if (changed) {
            this.notifyConnectionChanged(type, handle);
        }

    }

    /**
     * Throws AssertionError directly, so it fires whether or not JVM assertions are enabled.
     */
    private static void checkTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected to be true");
        }
    }

    private static WifiManager getWifiManager(NetworkMonitor monitor) {
        return monitor.wifiManager;
    }

    private static NetworkStateTracker getTracker(NetworkMonitor monitor) {
        return monitor.tracker;
    }

    private static NetworkMonitor getCurrentInstance() {
        return instance;
    }

    private NetworkStateTracker.ConnectionType getConnectionType() {
        return this.connectionType;
    }

    private boolean isConnected() {
        return this.connectionType != NetworkStateTracker.ConnectionType.CONNECTION_NONE;
    }

    /**
     * Handed to the tracker. It turns type changes, connects and disconnects into updateConnection
     * calls on the enclosing monitor.
     */
    private class NetworkTrackerCallback implements NetworkStateTracker.TrackerCallback {

        private NetworkTrackerCallback() {
        }

        @Override
        public void onConnectionTypeChanged(NetworkStateTracker.ConnectionType type) {
            int ipAddress;
            if (type == NetworkStateTracker.ConnectionType.CONNECTION_WIFI && NetworkMonitor.this.wifiManager != null) {
                ipAddress = NetworkMonitor.this.wifiManager.getConnectionInfo().getIpAddress();
                // The IP int is printed low byte first. For example, 0x0101A8C0 prints as
                // 192.168.1.1.
                ApmLog.i(NetworkMonitor.TAG, "onConnectionTypeChanged : [ name : " + NetworkMonitor.this.getNetworkName() + ", type : " + type + ", ip : " + (ipAddress & 255) + "." + (ipAddress >> 8 & 255) + "." + (ipAddress >> 16 & 255) + "." + (ipAddress >> 24 & 255) + " ]");
            }

            // Handle -1 makes updateConnection notify even when the type is unchanged.
            NetworkMonitor.this.updateConnection(type, -1L);
        }

        @Override
        public void onNetworkConnected(NetworkStateTracker.ConnectedNetwork networkInfo) {
            StringBuilder builder = new StringBuilder("[");
            NetworkStateTracker.IpAddress[] addresses;
            int addressCount = (addresses = networkInfo.ipAddresses).length;

            for (int index = 0; index < addressCount; ++index) {
                NetworkStateTracker.IpAddress address = addresses[index];
                // Only 4- and 16-byte addresses are printed; other lengths are skipped.
                if (address.bytes.length == 4 || address.bytes.length == 16) {
                    // The builder starts as "[", so a length above 1 means an earlier address was
                    // written and needs a comma first.
                    if (builder.length() > 1) {
                        builder.append(",");
                    }

                    byte[] bytes = address.bytes;
                    int byteCount = bytes.length;

                    for (int byteIndex = 0; byteIndex < byteCount; ++byteIndex) {
                        byte value = bytes[byteIndex];
                        // Each byte is masked to 0 to 255 and followed by a dot, and the trailing
                        // dot is removed afterwards. A 16-byte address therefore also prints as 16
                        // dotted decimal numbers.
                        builder.append(value & 255);
                        builder.append(".");
                    }

                    builder.deleteCharAt(builder.length() - 1);
                }
            }

            builder.append("]");
            if (networkInfo.type == NetworkStateTracker.ConnectionType.CONNECTION_WIFI) {
                builder.append(" , SSID : ");
                builder.append(NetworkMonitor.this.getNetworkName());
            }

            StringBuilder netIdBuilder = builder.append(" , netId : ");
            netIdBuilder.append(networkInfo.networkId);
            ApmLog.d(NetworkMonitor.TAG, "onNetworkConnect : [ name : " + networkInfo.name + ", type : " + networkInfo.type + ", ip : " + builder.toString() + " ]");
            // The network's own id is used as the handle, so reconnecting to a different network
            // of the same type still notifies.
            NetworkMonitor.this.updateConnection(networkInfo.type, networkInfo.networkId);
        }

        @Override
        public void onDisconnected() {
            // A disconnect is reported only if the system shows no network left. If another
            // network is still active, nothing is sent here.
            if (NetworkStateTracker.toConnectionType(NetworkMonitor.this.tracker.connectivityHelper.getNetworkInfo()) == NetworkStateTracker.ConnectionType.CONNECTION_NONE) {
                NetworkMonitor.this.updateConnection(NetworkStateTracker.ConnectionType.CONNECTION_NONE, 0L);
            }

        }
    }

    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public interface ConnectionObserver {
        void onConnectionChanged(NetworkStateTracker.ConnectionType type);
    }
}

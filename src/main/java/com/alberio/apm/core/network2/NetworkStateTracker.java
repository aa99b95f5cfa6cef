/*
 * Reports connectivity changes to one TrackerCallback along two paths. When a ConnectivityManager
 * exists, a default-network callback turns link-property changes into a ConnectedNetwork (name,
 * type, network handle, raw address bytes) and a lost network into onDisconnected. The tracker is
 * also always registered as a receiver of the connectivity broadcast, and on each broadcast it
 * reports the connection type only when it differs from lastType. Both paths classify the active
 * NetworkInfo with toConnectionType. The constructor does every registration, so creating an
 * instance starts tracking.
 */
package com.alberio.apm.core.network2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alberio.muf.Utils;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.List;

/**
 * Watches the device's default network (network callbacks, and the connectivity broadcast as a
 * fallback) and tells its callback the connection type, the connected network and disconnects.
 */
@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class NetworkStateTracker extends BroadcastReceiver {

    /**
     * NONE covers a missing or unconnected network, UNKNOWN covers a connected one whose type has
     * no case in toConnectionType, and 3G covers any mobile subtype not listed there.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public enum ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_2G, CONNECTION_3G, CONNECTION_4G, CONNECTION_5G, CONNECTION_NONE, CONNECTION_BLUETOOTH
    }

    /**
     * onConnectionTypeChanged comes only from the broadcast path, while onNetworkConnected and
     * onDisconnected come only from the default-network callback.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public interface TrackerCallback {
        void onConnectionTypeChanged(ConnectionType type);

        void onNetworkConnected(ConnectedNetwork networkInfo);

        void onDisconnected();
    }

    /**
     * Holds the address bytes as given, 4 for IPv4 and 16 for IPv6, without copying them.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class IpAddress {
        public final byte[] bytes;

        IpAddress(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    /**
     * networkId is the handle of the callback's own network, while name and type are read from the
     * active network info at the time of the callback.
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class ConnectedNetwork {
        public final String name;
        public final ConnectionType type;
        public final long networkId;
        public final IpAddress[] ipAddresses;

        ConnectedNetwork(String name, ConnectionType type, long networkId, IpAddress[] ipAddresses) {
            this.name = name;
            this.type = type;
            this.networkId = networkId;
            this.ipAddresses = ipAddresses;
        }
    }

    /**
     * Access to ConnectivityManager; refresh returns the handle of the default network (0 when
     * there is none).
     */
    @ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
    public static final class ConnectivityHelper {
        /**
         * Null when the service is unavailable, and every method here checks it before use.
         */
        final ConnectivityManager manager;

        ConnectivityHelper(Context context) {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        @SuppressLint("MissingPermission")
        public NetworkInfo getNetworkInfo() {
            return manager == null ? null : manager.getActiveNetworkInfo();
        }

        @SuppressLint("MissingPermission")
        public long refresh() {
            Network network = manager == null ? null : manager.getActiveNetwork();
            return network == null ? 0L : network.getNetworkHandle();
        }

        public void unregisterNetworkCallback(ConnectivityManager.NetworkCallback callback) {
            if (manager != null) {
                try {
                    // This throws IllegalArgumentException for a callback that is not registered,
                    // and swallowing it makes a repeated or unneeded unregister do nothing.
                    manager.unregisterNetworkCallback(callback);
                } catch (IllegalArgumentException ignore) {
                }
            }
        }
    }

    public final Context context;
    public final ConnectivityHelper connectivityHelper;
    /**
     * Left null when there is no manager or when registration threw.
     */
    public ConnectivityManager.NetworkCallback defaultNetworkCallback;
    public ConnectivityManager.NetworkCallback networkCallback;
    public boolean registered;
    private final TrackerCallback callback;
    /**
     * The last reported type, seeded in the constructor so that a broadcast finding the same type
     * reports nothing.
     */
    private ConnectionType lastType;

    @SuppressLint("MissingPermission")
    public NetworkStateTracker(TrackerCallback callback, Context context) {
        this.context = context;
        this.callback = callback;
        this.connectivityHelper = new ConnectivityHelper(context);
        this.lastType = toConnectionType(connectivityHelper.getNetworkInfo());
        if (connectivityHelper.manager != null) {
            defaultNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLinkPropertiesChanged(Network network, LinkProperties properties) {
                    // The info comes from the active network rather than from network, which is
                    // used only for its handle.
                    NetworkInfo info = connectivityHelper.getNetworkInfo();
                    List<LinkAddress> links = properties.getLinkAddresses();
                    // One IpAddress per link address, in list order; a link with no addresses
                    // gives an empty array.
                    IpAddress[] addresses = new IpAddress[links.size()];
                    for (int i = 0; i < links.size(); i++) {
                        addresses[i] = new IpAddress(links.get(i).getAddress().getAddress());
                    }
                    NetworkStateTracker.this.callback.onNetworkConnected(new ConnectedNetwork(getNetworkName(info), toConnectionType(info), network.getNetworkHandle(), addresses));
                }

                @Override
                public void onLost(Network network) {
                    NetworkStateTracker.this.callback.onDisconnected();
                }
            };
            try {
                connectivityHelper.manager.registerDefaultNetworkCallback(defaultNetworkCallback);
            } catch (RuntimeException e) {
                defaultNetworkCallback = null;
            }
        }
        // Registered whether or not the network callback succeeded.
        context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectionType type = toConnectionType(connectivityHelper.getNetworkInfo());
        // For example, WIFI followed by WIFI reports nothing, while WIFI followed by NONE calls
        // onConnectionTypeChanged(NONE) and stores NONE.
        if (type != lastType) {
            lastType = type;
            callback.onConnectionTypeChanged(type);
        }
    }

    /**
     * The Wi-Fi or operator name of the network; "" when unknown.
     */
    public String getNetworkName(NetworkInfo info) {
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            String extra = info.getExtraInfo();
            // Wi-Fi extra info holds the SSID, which may come wrapped in double quotes, and every
            // double quote is removed.
            return extra == null ? "" : extra.replace("\"", "");
        }
        // Any network other than Wi-Fi is named by Utils.getOperators, with null mapped to "".
        String operator = Utils.getOperators(context);
        return operator == null ? "" : operator;
    }

    public static ConnectionType toConnectionType(NetworkInfo info) {
        // A known type that is not connected still counts as NONE.
        if (info == null || !info.isConnected()) {
            return ConnectionType.CONNECTION_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_BLUETOOTH:
                return ConnectionType.CONNECTION_BLUETOOTH;
            case ConnectivityManager.TYPE_MOBILE:
                // For example, LTE gives 4G, EDGE gives 2G, and any unlisted subtype, including an
                // unknown one, gives 3G.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return ConnectionType.CONNECTION_5G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return ConnectionType.CONNECTION_4G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return ConnectionType.CONNECTION_2G;
                    default:
                        return ConnectionType.CONNECTION_3G;
                }
            default:
                return ConnectionType.CONNECTION_UNKNOWN;
        }
    }
}

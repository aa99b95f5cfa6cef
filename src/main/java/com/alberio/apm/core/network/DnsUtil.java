/*
 * Finds the DNS servers the device is using and returns them as address strings, trying three
 * sources in turn. On API 23 and up it first reads the active network's link properties through
 * ConnectivityManager. If that gives null, it reads the net.dnsN system properties through
 * reflection on android.os.SystemProperties, and failing that it parses the output of the getprop
 * command. The two fallbacks return null when they find nothing, which moves the search on. The
 * first source returns null only when the permission, the service or the link properties are
 * missing, so an empty list from it yields an empty array.
 */
package com.alberio.apm.core.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;

import com.alberio.apm.core.ApmLog;
import com.alberio.muf.plugin.ModuleAnnotation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@ModuleAnnotation("b6fb1079df8608eef2a55feac8a7c2557daca8b6")
public final class DnsUtil {
    private static final String TAG = "DnsUtil";

    /**
     * Reads net.dns1 to net.dns4 through the hidden SystemProperties.get(String). Blank values are
     * skipped and duplicates are dropped by InetAddress equality. Any failure, including blocked
     * reflection, is logged and gives null.
     */
    private static List<InetAddress> findDnsByReflection() {
        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            List<InetAddress> servers = new ArrayList<InetAddress>(5);
            final String ResNetdDnsServers[] = new String[]{
                    "net.dns1", "net.dns2", "net.dns3", "net.dns4",
            };
            for (int i = 0; i < ResNetdDnsServers.length; i++) {
                String value = (String) get.invoke(null, ResNetdDnsServers[i]);
                if (value != null && value.length() != 0) {
                    // getByName on a numeric literal does no lookup. A failure here throws, is
                    // caught below and discards the whole list.
                    InetAddress address = InetAddress.getByName(value);
                    if (address != null) {
                        String ipTemp = address.getHostAddress();
                        if (ipTemp != null && ipTemp.length() != 0) {
                            if (!servers.contains(address)) {
                                servers.add(address);
                            }
                        }
                    }
                }
            }
            if (servers.size() > 0) {
                return servers;
            }
        } catch (Exception e) {
            ApmLog.w(TAG, "Exception in findDNSByReflection" + e.getMessage());
        }

        return null;
    }

    /**
     * Runs getprop and parses lines of the form [name]: [value]. Example: for "[net.dns1]: [x]",
     * indexOf finds "]: [" at 9, so property is substring(1, 9) = "net.dns1" and value is
     * substring(13, 14) = "x", which drops the closing bracket.
     */
    private static List<InetAddress> getDnsByCommand() {

        Process process = null;
        LineNumberReader lnr = null;
        try {
            process = Runtime.getRuntime().exec("getprop");
            InputStream inputStream = process.getInputStream();
            lnr = new LineNumberReader(new InputStreamReader(inputStream));
            List<InetAddress> servers = new ArrayList<InetAddress>(5);
            String line;
            while ((line = lnr.readLine()) != null) {
                int split = line.indexOf("]: [");
                if (split == -1) {
                    continue;
                }
                String property = line.substring(1, split);
                String value = line.substring(split + 4, line.length() - 1);
                // Any property ending in .dns or .dns1 to .dns4 matches, so entries from several
                // interfaces can be collected. Unlike the reflection path, duplicates are kept
                // here.
                if (property.endsWith(".dns")
                        || property.endsWith(".dns1") || property.endsWith(".dns2") || property.endsWith(".dns3")
                        || property.endsWith(".dns4")) {

                    // An UnknownHostException is an IOException, so it ends parsing; the partial
                    // list is dropped and the method returns null.
                    InetAddress address = InetAddress.getByName(value);
                    if (address == null) {
                        continue;
                    }
                    String ipTemp = address.getHostAddress();
                    if (ipTemp == null || ipTemp.length() == 0) {
                        continue;
                    }

                    servers.add(address);
                }
            }

            if (servers.size() > 0) {
                return servers;
            }
        } catch (IOException e) {
            ApmLog.e(TAG, "getByCommand error" + e.getMessage());
        } finally {
            // On every path the reader is closed and the getprop process is destroyed.
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }

        return null;
    }
    
    /**
     * Requires ACCESS_NETWORK_STATE. Without it, or without a ConnectivityManager or link
     * properties, it returns null so the caller falls back. Errors after that point are logged,
     * and whatever was collected, possibly an empty list, is returned.
     */
    private static List<InetAddress> getDnsServersFromAndroid8(Context ctx) {
        if (ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<InetAddress> dnses = new ArrayList<InetAddress>();
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return null;
            }
            Network activeNetwork = cm.getActiveNetwork();
            LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
            if (linkProperties == null) {
                return null;
            }
            List<InetAddress> dnsServers = linkProperties.getDnsServers();
            for (InetAddress server : dnsServers) {
                // Only IPv4 and IPv6 addresses are kept; any other subtype is logged and skipped.
                if (server instanceof Inet4Address || server instanceof Inet6Address) {
                    dnses.add(server);
                } else {
                    ApmLog.e(TAG, "Found unknown dns server: " + server.getHostAddress() + " ignore");
                }
            }
        } catch (Throwable e) {
            ApmLog.e(TAG, "getDnsServersFromAndroid8", e);
        }
        return dnses;
    }

    /**
     * 获取android使用的DNS服务器ip
     */
    public static String[] getDnsServers(Context ctx) {
        List<InetAddress> addresses = null;
        // The ConnectivityManager path is tried only from API 23 (M), where getActiveNetwork is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            addresses = getDnsServersFromAndroid8(ctx);
        }
        if(addresses == null){
            addresses = findDnsByReflection();
            if(addresses == null) {
                addresses = getDnsByCommand();
                if(addresses == null) {
                    return null;
                }
            }
        }
        // Each address is converted with getHostAddress, so the array holds numeric strings in the
        // order the source listed them.
        final int N = addresses.size();
        String[] servers = new String[N];
        for (int i = 0; i < N; i++) {
            servers[i] = addresses.get(i).getHostAddress();
            ApmLog.i(TAG, "getDnsServers[" + i + "] : " + servers[i]);
        }
        return servers;
    }

}

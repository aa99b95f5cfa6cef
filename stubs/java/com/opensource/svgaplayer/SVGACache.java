// Stand-in for SVGAPlayer-Android (served by no registry reachable here): the file cache of downloaded
// animations under the app's cache folder, keyed by the MD5 of the address.
package com.opensource.svgaplayer;

import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

public final class SVGACache {
    static File dir;

    private SVGACache() {
    }

    public static String buildCacheKey(URL url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return Integer.toHexString(url.toString().hashCode());
        }
    }

    static File file(String key) {
        return dir == null ? null : new File(dir, key + ".svga");
    }

    public static boolean isCached(String key) {
        File f = file(key);
        return f != null && f.isFile();
    }
}

// Stand-in for the SVGA player library (not served): a file cache under cacheDir/svga keyed by the
// md5 of the URL.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;

public class SVGACache {
    private static File dir;

    static void init(Context context) {
        dir = new File(context.getCacheDir(), "svga");
        dir.mkdirs();
    }

    static File file(String key) {
        return dir == null ? null : new File(dir, key + ".svga");
    }

    public static String buildCacheKey(URL url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            return Integer.toHexString(url.toString().hashCode());
        }
    }

    public static boolean isCached(String key) {
        File f = file(key);
        return f != null && f.exists();
    }
}

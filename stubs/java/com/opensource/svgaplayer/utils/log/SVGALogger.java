// Stand-in for the SVGA player library (not served).
package com.opensource.svgaplayer.utils.log;

public class SVGALogger {
    private static boolean enabled;

    public static void setLogEnabled(boolean enabled) {
        SVGALogger.enabled = enabled;
    }

    public static boolean isLogEnabled() {
        return enabled;
    }
}

// Stand-in for SVGAPlayer-Android (served by no registry reachable here): the library's log switch.
package com.opensource.svgaplayer.utils.log;

public final class SVGALogger {
    private static boolean enabled;

    private SVGALogger() {
    }

    public static void setLogEnabled(boolean enabled) {
        SVGALogger.enabled = enabled;
    }
}

package com.alberio.muf.plugin;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the native libraries of the kits and remembers which kit each one belongs to, so a native
 * crash can be filed under its kit. A library starts as "unknown" until its kit registers.
 */
@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class PluginHelper {
    /** library file name to the module id of the kit that ships it */
    public static final Map<String, String> kitSoCrashValue = new ConcurrentHashMap<>();
    /** library file name to the name of the kit that ships it */
    public static final Map<String, String> kitSoMap = new ConcurrentHashMap<>();

    private PluginHelper() {
    }

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
        remember("lib" + name + ".so");
    }

    public static void load(String path) {
        System.load(path);
        remember(new File(path).getName());
    }

    private static synchronized void remember(String fileName) {
        if (!kitSoMap.containsKey(fileName)) {
            kitSoMap.put(fileName, "unknown");
        }
    }
}

/*
 * Compile-time constants describing this library's release build: a debug flag, package name,
 * build type, build number, commit hash and version name.
 */
package com.alberio.muf.build;

import com.alberio.muf.plugin.ModuleAnnotation;

@ModuleAnnotation("667cf44fb201e4b616bf5a6a3fe5060202c1102c")
public final class BuildInfo {
    /**
     * javac inlines these static final constants into the classes that read them, so those classes
     * keep the values they were compiled with.
     */
    public static final boolean DEBUG = false;
    public static final String packageName = "com.alberio.muf.android";
    public static final String buildType = "release";
    public static final String buildNumber = "2110181703";
    public static final String commitHash = "97b6c6e";
    public static final String versionName = "2.8.2";
}

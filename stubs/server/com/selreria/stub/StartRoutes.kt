package com.selreria.stub

import java.security.MessageDigest
import java.util.WeakHashMap

/**
 * The start-up part of the backend stand-in: the sport-match config and preload list the splash
 * reads, and the version check with the new package it offers. Answered from [StartState] (the
 * version itself is [MainState.versionNo]).
 */
class StartState {
    /** The game config's language and icon maps, and its lottery part ("game": support, bet, lang, icon, third_support and the like). */
    val gameLang = mutableMapOf<String, String>()
    val gameIcon = mutableMapOf<String, String>()
    val game = mutableMapOf<String, Any?>()
    val svga = mutableListOf<String>()
    /** The new package offered with the version (its path among the served files) and whether it must be taken. */
    var packagePath: String? = null
    var packageMd5: String? = null
    var forced = false
    val versionChecks = mutableListOf<String>()
}

private val states = WeakHashMap<BackendStub, StartState>()

val BackendStub.start: StartState get() = states.getOrPut(this) { StartState() }

fun BackendStub.installStartRoutes() {
    val s = StartState().also { states[this] = it }
    route("GET", "/App/Sport_Matches/Config") { ok(mapOf("lang" to s.gameLang, "icon" to s.gameIcon, "game" to s.game)) }
    route("GET", "/App/Setting/Resource") { ok(mapOf("svga" to s.svga)) }
    route("GET", "/App/App_Version/GetVersion") { c ->
        val installed = c.params["version"] ?: ""
        s.versionChecks.add(installed)
        val newer = installed != main.versionNo
        ok(mapOf("hot_type" to 2, "control_type" to if (newer) 1 else 2,
            "version" to mapOf("version_no" to main.versionNo, "is_force_update" to if (s.forced) 1 else 0, "remark" to "",
                "package_uri" to url + (s.packagePath ?: "/apk/${main.versionNo}.apk"),
                "package_md5" to (s.packageMd5 ?: files["/apk/${main.versionNo}.apk"]?.let { bytes ->
                    MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) } })),
            "version_hot" to main.hotPatch?.let { mapOf("version_no" to main.versionNo, "patch_file" to it) }))
    }
}

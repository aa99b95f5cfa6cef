package com.selreria.stub

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Stand-in for the public-IP lookup service the main screen asks (MainViewModel.getPubicIP,
 * GET http://httpbin.org/ip), on a loopback port: GET /ip answers JSON whose `origin` is the
 * caller's address as this server sees it. The app reaches it as its plain-HTTP proxy: [shared]
 * sets the JVM's http.proxyHost/http.proxyPort to it; loopback stays direct (the default
 * http.nonProxyHosts), so the backend stand-in is called as before. The code's URLs stay as they are.
 */
object PublicIpStub {
    private val server: HttpServer by lazy {
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                val found = ex.requestMethod == "GET" && ex.requestURI.path == "/ip"
                val body = if (found) Gson().toJson(mapOf("origin" to ex.remoteAddress.address.hostAddress)).toByteArray() else ByteArray(0)
                ex.responseHeaders.set("Content-Type", "application/json")
                ex.sendResponseHeaders(if (found) 200 else 404, if (found) body.size.toLong() else -1)
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
    }

    /** Starts the stand-in once and points plain-HTTP requests to other hosts at it. */
    @Synchronized
    fun shared() {
        System.setProperty("http.proxyHost", server.address.address.hostAddress)
        System.setProperty("http.proxyPort", server.address.port.toString())
    }
}

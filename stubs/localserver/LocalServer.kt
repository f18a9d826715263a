// Part of the local stand-in servers (stubs/localserver): what each of them shares, a JDK HttpServer
// on 127.0.0.1 that the server's start() opens and stop() closes.
package localserver

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

abstract class LocalServer(private val port: Int) {

    private var server: HttpServer? = null

    /** Opens the server on the loopback address; the caller adds its routes, then starts it. */
    protected fun open(): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).also { server = it }

    fun stop() {
        server?.stop(0)
        server = null
    }
}

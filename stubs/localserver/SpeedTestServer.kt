// Stands in for the outside speed-test server the speed test screen measures against: a local
// JDK HttpServer on 127.0.0.1 that answers a ping, sends a download of N bytes and takes an upload.
// The app finds it through the string resource `speed_test_host`.
package localserver

import com.sun.net.httpserver.HttpExchange

/**
 * GET /ping answers "pong"; GET /download?bytes=N sends N bytes; POST /upload reads the body and
 * answers the number of bytes it received.
 */
class SpeedTestServer(port: Int = DEFAULT_PORT) : LocalServer(port) {

    fun start(): SpeedTestServer {
        val http = open()
        http.createContext("/ping") { exchange -> respond(exchange, "pong".toByteArray()) }
        http.createContext("/download", ::download)
        http.createContext("/upload", ::upload)
        http.start()
        return this
    }

    private fun download(exchange: HttpExchange) {
        val bytes = exchange.requestURI.rawQuery.orEmpty().split("&")
            .firstOrNull { it.startsWith("bytes=") }?.substringAfter("=")?.toLongOrNull() ?: DEFAULT_BYTES
        exchange.responseHeaders.add("Content-Type", "application/octet-stream")
        exchange.sendResponseHeaders(200, bytes)
        val chunk = ByteArray(CHUNK) { it.toByte() }
        exchange.responseBody.use { out ->
            var left = bytes
            while (left > 0) {
                val n = minOf(left, CHUNK.toLong()).toInt()
                out.write(chunk, 0, n)
                left -= n
            }
        }
    }

    private fun upload(exchange: HttpExchange) {
        val buffer = ByteArray(CHUNK)
        var total = 0L
        exchange.requestBody.use { input ->
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                total += n
            }
        }
        respond(exchange, total.toString().toByteArray())
    }

    private fun respond(exchange: HttpExchange, body: ByteArray) {
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    companion object {
        /** The port `speed_test_host` names. */
        const val DEFAULT_PORT = 47311
        private const val DEFAULT_BYTES = 1L shl 20
        private const val CHUNK = 16 * 1024

        /** Starts the server on the port given as the first argument, or on [DEFAULT_PORT]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: DEFAULT_PORT
            SpeedTestServer(port).start()
            println("Speed test server on http://127.0.0.1:$port")
        }
    }
}

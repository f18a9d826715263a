// Stands in for the outside A/B config server the A/B client (sdk.abtest.client.AbRequest) asks:
// a local JDK HttpServer on 127.0.0.1 serving static JSON replies, one file per config id.
// The app finds it through the string resource `ab_server_host`.
package localserver

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * GET /abtest?sid=N answers the file `N.json` of [dir] (404 when there is none), with `${cdays}` and
 * `${user_from}` replaced by the request's values; POST /report records its query in [reports].
 */
class AbConfigServer(private val dir: File = File(DEFAULT_DIR), port: Int = DEFAULT_PORT) : LocalServer(port) {

    val reports: MutableList<Map<String, String>> = CopyOnWriteArrayList()

    fun start(): AbConfigServer {
        val http = open()
        http.createContext("/abtest", ::config)
        http.createContext("/report") { exchange ->
            reports.add(query(exchange))
            respond(exchange, 200, "{\"success\":true}")
        }
        http.start()
        return this
    }

    private fun config(exchange: HttpExchange) {
        val query = query(exchange)
        val sid = query["sid"]?.toIntOrNull()
        val file = sid?.let { File(dir, "$it.json") }
        if (file == null || !file.isFile) {
            respond(exchange, 404, "{\"success\":false}")
            return
        }
        val body = file.readText()
            .replace("\${cdays}", query["cdays"].orEmpty())
            .replace("\${user_from}", query["user_from"].orEmpty())
        respond(exchange, 200, body)
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }.associate {
            URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
        }

    private fun respond(exchange: HttpExchange, code: Int, body: String) {
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** The port `ab_server_host` names. */
        const val DEFAULT_PORT = 47321
        /** The shipped replies, relative to the project folder. */
        const val DEFAULT_DIR = "stubs/localserver/abconfig"

        /** Starts the server on the port given as the first argument (or [DEFAULT_PORT]), serving the folder given as the second. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: DEFAULT_PORT
            val dir = File(args.getOrNull(1) ?: DEFAULT_DIR)
            AbConfigServer(dir, port).start()
            println("A/B config server on http://127.0.0.1:$port serving ${dir.absolutePath}")
        }
    }
}

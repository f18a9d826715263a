// Stands in for the outside statistics collector the statistics SDK (d.d.b.f_2) posts to: a local
// JDK HttpServer on 127.0.0.1 that keeps and prints each line in the order it arrives.
// The app finds it through the string resource `statistics_host`.
package localserver

import com.sun.net.httpserver.HttpExchange
import java.util.concurrent.CopyOnWriteArrayList

/** POST /upload?fun=F&sid=S&enc=E with the line as body; each line is kept in [received]. */
class StatisticsCollectorServer(port: Int = DEFAULT_PORT) : LocalServer(port) {

    class Line(val funId: Int, val statisticId: Int, val encrypted: Boolean, val data: String)

    val received: MutableList<Line> = CopyOnWriteArrayList()

    fun start(): StatisticsCollectorServer {
        val http = open()
        http.createContext("/upload", ::upload)
        http.start()
        return this
    }

    private fun upload(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.contains("=") }
            .associate { it.substringBefore("=") to it.substringAfter("=") }
        val data = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
        val line = Line(
            query["fun"]?.toIntOrNull() ?: -1, query["sid"]?.toIntOrNull() ?: -1, query["enc"] == "1", data
        )
        received.add(line)
        println("statistic fun ${line.funId} sid ${line.statisticId} enc ${line.encrypted}: ${line.data}")
        exchange.sendResponseHeaders(200, -1)
        exchange.close()
    }

    companion object {
        /** The port `statistics_host` names. */
        const val DEFAULT_PORT = 47331

        /** Starts the collector on the port given as the first argument, or on [DEFAULT_PORT]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: DEFAULT_PORT
            StatisticsCollectorServer(port).start()
            println("Statistics collector on http://127.0.0.1:$port")
        }
    }
}

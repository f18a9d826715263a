// Stands in for the content-feed service behind Baidu's content SDK: a local JDK HttpServer on
// 127.0.0.1 that serves the items of news_feed.json (the file beside this one) as a stream per user.
// The app finds it through the string resource `news_feed_url`.
package localserver

import com.sun.net.httpserver.HttpExchange
import java.io.File

/**
 * GET /feed?user=U&size=M answers {"items":[...]} with the next M items after those last served to
 * user U, starting again from the top once the feed is used up (the page asked for is ignored, as
 * the content service does); GET /item?id=K answers item K (1-based) of the feed.
 */
class NewsFeedServer(port: Int = DEFAULT_PORT, private val feedFile: File = DEFAULT_FEED) : LocalServer(port) {

    private var items: List<String> = emptyList()
    private val served = HashMap<String, Int>()

    fun start(): NewsFeedServer {
        items = splitItems(feedFile.readText())
        val http = open()
        http.createContext("/feed", ::feed)
        http.createContext("/item", ::item)
        http.start()
        return this
    }

    private fun feed(exchange: HttpExchange) {
        val query = query(exchange)
        val user = query["user"].orEmpty()
        val size = query["size"]?.toIntOrNull() ?: DEFAULT_SIZE
        if (size < 1) return respond(exchange, 400, """{"error":"bad size"}""")
        val from = (served[user] ?: 0).let { if (it >= items.size) 0 else it }
        val slice = items.subList(from, minOf(items.size, from + size))
        served[user] = from + slice.size
        respond(exchange, 200, """{"items":[${slice.joinToString(",")}]}""")
    }

    private fun item(exchange: HttpExchange) {
        val id = query(exchange)["id"]?.toIntOrNull()
        if (id == null || id < 1 || id > items.size) return respond(exchange, 404, """{"error":"no such item"}""")
        respond(exchange, 200, items[id - 1])
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to it.substringAfter("=") }

    private fun respond(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        const val DEFAULT_PORT = 47341
        const val DEFAULT_SIZE = 10
        val DEFAULT_FEED = File("stubs/localserver/news_feed.json")

        /** Splits the feed file's top-level JSON array into the text of each of its objects. */
        fun splitItems(json: String): List<String> {
            val result = ArrayList<String>()
            var depth = 0
            var start = 0
            var inString = false
            var escaped = false
            json.forEachIndexed { i, c ->
                if (inString) {
                    when {
                        escaped -> escaped = false
                        c == '\\' -> escaped = true
                        c == '"' -> inString = false
                    }
                } else when (c) {
                    '"' -> inString = true
                    '{' -> if (depth++ == 0) start = i
                    '}' -> if (--depth == 0) result.add(json.substring(start, i + 1))
                }
            }
            return result
        }

        /** Arguments: [port] [feed file]; defaults 47341 and stubs/localserver/news_feed.json. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: DEFAULT_PORT
            val file = args.getOrNull(1)?.let(::File) ?: DEFAULT_FEED
            NewsFeedServer(port, file).start()
            println("News feed server on http://127.0.0.1:$port serving $file")
        }
    }
}

// Stands in for the outside web host of the user agreement and privacy policy pages that the
// splash screen's links open: a local JDK HttpServer on 127.0.0.1 serving two plain HTML pages.
// The app finds them through the string resources `setting_about_user_agreement_url` and
// `setting_about_privacy_url`.
package localserver

import com.sun.net.httpserver.HttpExchange

/**
 * GET /user_agreement.html and GET /privacy_policy.html answer their page; any other path 404.
 */
class TermsPageServer(port: Int = DEFAULT_PORT) : LocalServer(port) {

    fun start(): TermsPageServer {
        val http = open()
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        return this
    }

    private fun serve(exchange: HttpExchange) {
        val title = PAGES[exchange.requestURI.path]
        val body = (if (title == null) "Not found" else page(title)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
        exchange.sendResponseHeaders(if (title == null) 404 else 200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun page(title: String) =
        "<html><head><title>$title</title></head><body><h1>$title</h1>" +
            "<p>This local page stands in for the app's $title.</p></body></html>"

    companion object {
        /** The port the two URL resources name. */
        const val DEFAULT_PORT = 47351
        private val PAGES = mapOf(
            "/user_agreement.html" to "User Agreement",
            "/privacy_policy.html" to "Privacy Policy"
        )

        /** Starts the server on the port given as the first argument, or on [DEFAULT_PORT]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.firstOrNull()?.toInt() ?: DEFAULT_PORT
            TermsPageServer(port).start()
            println("Terms page server on http://127.0.0.1:$port")
        }
    }
}

// Stand-in for the A/B test SDK's request client: asks the A/B config server named by the string
// resource `ab_server_host` (a local server, stubs/localserver/AbConfigServer) for a config and
// hands the reply to a Callback on the client's worker thread; reportConfig tells the server that
// a config was applied.
package sdk.abtest.client

import android.content.Context
import android.util.Log
import com.wifi.connectanytime.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

class AbRequest private constructor(private val url: String) {

    interface Callback {
        fun onResponse(response: String)
        fun onError(message: String, errorCode: Int)
    }

    /** GET on the worker thread: HTTP 200 gives onResponse with the body, anything else onError. */
    fun request(callback: Callback) {
        WORKER.execute {
            try {
                val (code, body) = call(url, "GET")
                if (code == HttpURLConnection.HTTP_OK) callback.onResponse(body) else callback.onError("HTTP $code", code)
            } catch (e: IOException) {
                callback.onError(e.toString(), -1)
            }
        }
    }

    class Builder {
        enum class PackageType(val value: Int) { MAIN_PACKAGE(1) }

        private val query = LinkedHashMap<String, String>()

        fun sids(sids: IntArray) = apply { query["sid"] = sids.joinToString(",") }
        fun cid(cid: Int) = apply { query["cid"] = cid.toString() }
        fun cid2(cid2: Int) = apply { query["cid2"] = cid2.toString() }
        fun versionCode(versionCode: Int) = apply { query["cversion"] = versionCode.toString() }
        fun locale(locale: String?) = apply { query["local"] = locale.orEmpty() }
        fun buyChannel(buyChannel: String?) = apply { query["utm_source"] = buyChannel.orEmpty() }
        fun userFrom(userFrom: Int) = apply { query["user_from"] = userFrom.toString() }
        fun packageType(packageType: PackageType) = apply { query["entrance"] = packageType.value.toString() }
        fun cdays(cdays: Int) = apply { query["cdays"] = cdays.toString() }
        fun androidId(androidId: String) = apply { query["aid"] = androidId }
        fun enable(enable: Boolean) = apply { query["is_safe"] = if (enable) "1" else "0" }
        fun flag(flag: Int) = apply { query["isupgrade"] = flag.toString() }

        fun build(context: Context): AbRequest = AbRequest(url(context, "/abtest", query))
    }

    companion object {
        private const val TAG = "AbRequest"
        private const val TIMEOUT_MS = 5000
        private val WORKER = Executors.newSingleThreadExecutor { r -> Thread(r, "ab-request").apply { isDaemon = true } }

        /** Tells the server (POST /report) that config [sid] was applied; failures are only logged. */
        @JvmStatic
        fun reportConfig(context: Context, cid2: Int, sid: Int, cdays: Int, userFrom: Int) {
            val url = url(
                context, "/report",
                mapOf("cid2" to "$cid2", "sid" to "$sid", "cdays" to "$cdays", "user_from" to "$userFrom")
            )
            WORKER.execute {
                try {
                    call(url, "POST")
                } catch (e: IOException) {
                    Log.w(TAG, "report of $sid failed", e)
                }
            }
        }

        private fun url(context: Context, path: String, query: Map<String, String>): String =
            context.getString(R.string.ab_server_host) + path + "?" +
                    query.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }

        private fun call(url: String, method: String): Pair<Int, String> {
            val conn = URL(url).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = TIMEOUT_MS
                conn.readTimeout = TIMEOUT_MS
                conn.requestMethod = method
                val code = conn.responseCode
                val stream = if (code < 400) conn.inputStream else conn.errorStream
                val body = stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: ""
                return code to body
            } finally {
                conn.disconnect()
            }
        }
    }
}

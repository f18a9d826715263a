// Stand-in for the statistics SDK's entry class: keeps the settings the app gives it (product,
// channel, the collector hosts from the string resource `statistics_host`, an error handler, the log
// and upload switches) and posts each statistic line to the first host, a local collector
// (stubs/localserver/StatisticsCollectorServer). Also answers the device ids the ad setup asks for.
package d.d.b

import android.app.Application
import android.content.Context
import android.provider.Settings
import android.util.Log
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class f_2 private constructor() {

    @Volatile
    private var logEnabled = false

    @Volatile
    private var uploadEnabled = true

    /** Log switch. */
    fun C0(enabled: Boolean) {
        logEnabled = enabled
    }

    /** Upload switch; while off, lines are dropped. */
    fun r1(enabled: Boolean) {
        uploadEnabled = enabled
    }

    /**
     * Posts one line to `<host>/upload?fun=..&sid=..&enc=..` and returns when the collector has
     * answered, so lines sent one after another arrive in that order. An error other than an
     * unreachable collector goes to the error handler set with o1.
     */
    internal fun post(funId: Int, statisticId: Int, data: String, encrypted: Boolean) {
        val host = hosts.firstOrNull()
        if (!uploadEnabled || host == null) return
        if (logEnabled) Log.d(TAG, "fun $funId sid $statisticId: $data")
        try {
            val conn = URL("$host/upload?fun=$funId&sid=$statisticId&enc=${if (encrypted) 1 else 0}")
                .openConnection() as HttpURLConnection
            conn.connectTimeout = TIMEOUT_MS
            conn.readTimeout = TIMEOUT_MS
            conn.requestMethod = "POST"
            conn.doOutput = true
            conn.outputStream.use { it.write(data.toByteArray(Charsets.UTF_8)) }
            val code = conn.responseCode
            conn.disconnect()
            if (code != HttpURLConnection.HTTP_OK) Log.w(TAG, "statistics upload: HTTP $code")
        } catch (e: IOException) {
            // The collector is not reachable: the line is dropped.
            Log.w(TAG, "statistics upload failed: $e")
        } catch (e: RuntimeException) {
            errorHandler?.invoke(e) ?: Log.e(TAG, "statistics upload failed", e)
        }
    }

    companion object {
        private const val TAG = "StatisticsSdk"
        private const val TIMEOUT_MS = 5000
        private val instance = f_2()

        @Volatile
        private var hosts: Array<String> = emptyArray()

        @Volatile
        private var errorHandler: ((Throwable) -> Unit)? = null

        /** Product (package), channel and collector hosts. */
        @JvmStatic
        fun W0(productId: String, channel: String, hosts: Array<String>, extra: Any?) {
            this.hosts = hosts
            Log.i(TAG, "init $productId channel $channel hosts ${hosts.joinToString()}")
        }

        /** The application and its main activities; this stand-in only logs them. */
        @JvmStatic
        fun B0(app: Application, mainActivities: Array<Class<*>>, processName: String, multiProcess: Boolean) {
            Log.i(TAG, "app ${app.packageName} main ${mainActivities.joinToString { it.simpleName }}")
        }

        /** Handler for errors inside the SDK. */
        @JvmStatic
        fun o1(handler: (Throwable) -> Unit) {
            errorHandler = handler
        }

        @JvmStatic
        fun L0(context: Context): f_2 = instance

        /** The Android id. */
        @JvmStatic
        fun T0(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

        /** The advertising id; no advertising-id service is reachable here, so it is empty. */
        @JvmStatic
        fun K0(context: Context): String = ""
    }
}

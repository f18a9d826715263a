package com.poc.secure.func.wifi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.poc.secure.AppContext
import com.wifi.connectanytime.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Measures ping, download and upload against the server named by `speed_test_host`. Download
 * posts its running figure while it reads and a last one with finished set when it is done;
 * upload posts one figure with finished set. A failed stage posts its SpeedInfo with failed set.
 */
class WifiTestSpeedViewModel : ViewModel() {
    val pingLiveData = MutableLiveData<String>()
    val downloadLiveData = MutableLiveData<SpeedInfo>()
    val uploadLiveData = MutableLiveData<SpeedInfo>()
    private var testJob: Job? = null

    fun startTest() {
        stopTest()
        val host = AppContext.getContext().getString(R.string.speed_test_host)
        // Dispatched, not immediate: results never arrive before the screen has set itself up for the run.
        testJob = viewModelScope.launch(Dispatchers.Main) {
            try {
                pingLiveData.value = withContext(Dispatchers.IO) { ping(host) }.toString()
                var bytesPerSecond = 0.0
                download(host).flowOn(Dispatchers.IO).collect {
                    bytesPerSecond = it
                    downloadLiveData.value = toSpeedInfo(it)
                }
                downloadLiveData.value = toSpeedInfo(bytesPerSecond).apply { finished = true }
            } catch (e: IOException) {
                downloadLiveData.value = SpeedInfo(failed = true)
                return@launch
            }
            try {
                uploadLiveData.value = toSpeedInfo(withContext(Dispatchers.IO) { upload(host) }).apply { finished = true }
            } catch (e: IOException) {
                uploadLiveData.value = SpeedInfo(failed = true)
            }
        }
    }

    fun stopTest() {
        testJob?.cancel()
        testJob = null
    }

    /** Round trip of one small request, in milliseconds. */
    private fun ping(host: String): Long {
        val start = System.nanoTime()
        open("$host/ping").apply {
            inputStream.use { it.readBytes() }
            disconnect()
        }
        return (System.nanoTime() - start) / 1_000_000
    }

    /** Emits bytes per second so far about every [PROGRESS_NANOS] while reading, then the total rate. */
    private fun download(host: String) = flow {
        val connection = open("$host/download?bytes=$DOWNLOAD_BYTES")
        val buffer = ByteArray(BUFFER_SIZE)
        var total = 0L
        val start = System.nanoTime()
        var lastEmit = start
        try {
            connection.inputStream.use { input ->
                while (true) {
                    currentCoroutineContext().ensureActive()
                    val n = input.read(buffer)
                    if (n < 0) break
                    total += n
                    val now = System.nanoTime()
                    if (now - lastEmit >= PROGRESS_NANOS) {
                        lastEmit = now
                        emit(rate(total, now - start))
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
        if (total < DOWNLOAD_BYTES) throw IOException("download ended after $total bytes")
        emit(rate(total, System.nanoTime() - start))
    }

    /** Sends [UPLOAD_BYTES] and returns bytes per second until the server answered. */
    private suspend fun upload(host: String): Double {
        val connection = open("$host/upload").apply {
            requestMethod = "POST"
            doOutput = true
            setFixedLengthStreamingMode(UPLOAD_BYTES)
        }
        val buffer = ByteArray(BUFFER_SIZE)
        val start = System.nanoTime()
        try {
            connection.outputStream.use { output ->
                var left = UPLOAD_BYTES
                while (left > 0) {
                    currentCoroutineContext().ensureActive()
                    val n = minOf(left, BUFFER_SIZE.toLong()).toInt()
                    output.write(buffer, 0, n)
                    left -= n
                }
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) throw IOException("upload answered ${connection.responseCode}")
            connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
        return rate(UPLOAD_BYTES, System.nanoTime() - start)
    }

    private fun open(url: String) = (URL(url).openConnection() as HttpURLConnection).apply {
        connectTimeout = TIMEOUT_MS
        readTimeout = TIMEOUT_MS
        useCaches = false
    }

    private fun rate(bytes: Long, nanos: Long) = bytes * 1_000_000_000.0 / maxOf(nanos, 1L)

    /** Picks the largest unit that keeps the figure at 1 or more, e.g. 1536 B/s gives 1.5 KB/S. */
    private fun toSpeedInfo(bytesPerSecond: Double): SpeedInfo {
        val units = AppContext.getContext().resources.getStringArray(R.array.speed_units)
        var value = bytesPerSecond
        var index = 0
        while (value >= 1024 && index < units.size - 1) {
            value /= 1024
            index++
        }
        return SpeedInfo(value.toFloat(), units[index])
    }

    companion object {
        private const val DOWNLOAD_BYTES = 8L shl 20
        private const val UPLOAD_BYTES = 4L shl 20
        private const val BUFFER_SIZE = 16 * 1024
        private const val TIMEOUT_MS = 10_000
        private const val PROGRESS_NANOS = 200_000_000L
    }
}

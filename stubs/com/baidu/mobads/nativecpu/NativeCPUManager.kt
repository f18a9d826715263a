// Stands in for the loader of Baidu's content-feed SDK (com.baidu.mobads.nativecpu): asks the local
// feed server (stubs/localserver/NewsFeedServer, address in the string resource `news_feed_url`) for
// one page of items on a worker thread and answers the listener on the main thread.
package com.baidu.mobads.nativecpu

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import com.wifi.connectanytime.R
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class NativeCPUManager(context: Context, private val appId: String, private val listener: CPUAdListener) {

    interface CPUAdListener {
        fun onAdError(message: String, status: Int)
        fun onNoAd(message: String, status: Int)
        fun onAdLoaded(ads: MutableList<out IBasicCPUData>)
        fun onVideoDownloadSuccess()
        fun onVideoDownloadFailed()
        fun onAdClick()
        fun onAdStatusChanged(status: String)
    }

    /**
     * This stub takes its feed address from the app's string resource news_feed_url and fetches
     * pages from that server over HTTP. The Baidu SDK loads its content from Baidu's own servers
     * for the given app id.
     */
    private val baseUrl = context.resources.getString(R.string.news_feed_url).trimEnd('/')
    private val mainHandler = Handler(Looper.getMainLooper())
    private var request = CPUAdRequest.Builder().build()
    private var timeoutMillis = 10_000
    private var pageSize = 10

    fun setRequestParameter(request: CPUAdRequest) {
        this.request = request
    }

    fun setRequestTimeoutMillis(millis: Int) {
        timeoutMillis = millis
    }

    fun setPageSize(size: Int) {
        pageSize = size
    }

    /** Fetches the next [pageSize] items of channel [channelId] for this user; every answer reaches the listener on the main thread. */
    fun loadAd(pageIndex: Int, channelId: Int, isRefresh: Boolean) {
        val query = "appsid=${enc(appId)}&channel=$channelId&page=$pageIndex&size=$pageSize" +
            "&refresh=$isRefresh&user=${enc(request.customUserId)}&dlpolicy=${request.downloadAppConfirmPolicy}"
        Thread {
            val result = runCatching { fetch(URL("$baseUrl/feed?$query")) }
            mainHandler.post {
                result.fold(
                    onSuccess = { items ->
                        if (items.isEmpty()) listener.onNoAd("no items", NO_AD) else listener.onAdLoaded(items)
                    },
                    onFailure = { error ->
                        listener.onAdError(error.message ?: error.toString(), (error as? FeedException)?.status ?: NETWORK_ERROR)
                    }
                )
            }
        }.start()
    }

    private fun fetch(url: URL): MutableList<FeedItem> {
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = timeoutMillis
            connection.readTimeout = timeoutMillis
            val status = connection.responseCode
            if (status != HttpURLConnection.HTTP_OK) throw FeedException("feed answered $status", status)
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            val array = JSONObject(body).getJSONArray("items")
            return MutableList(array.length()) { i ->
                val item = array.getJSONObject(i)
                FeedItem(item.optString("type", "news"), item.optString("title"), item.optString("author"),
                    resolve(item.optString("url")))
            }
        } finally {
            connection.disconnect()
        }
    }

    private fun resolve(url: String): String = if (url.startsWith("/")) baseUrl + url else url

    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")

    private class FeedException(message: String, val status: Int) : Exception(message)

    private inner class FeedItem(
        override val type: String,
        override val title: String,
        override val author: String,
        private val url: String
    ) : IBasicCPUData {
        override fun handleClick(view: View) {
            if ("ad".equals(type, true)) listener.onAdClick()
            if (url.isEmpty()) return
            try {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                // No app on the device shows the address.
            }
        }
    }

    private companion object {
        const val NO_AD = 0
        const val NETWORK_ERROR = -1
    }
}

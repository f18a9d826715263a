/*
 * Tests the news list against a local NewsFeedServer on the port of news_feed_url, with the
 * fragment from createFragment hosted in a plain AppCompatActivity. waitUntil advances the main
 * looper in 100 ms steps against a 10 s limit, and a refresh layout back in state None marks a
 * load as finished. Two stored keys are checked: the date the list was opened and a running count
 * of the news items shown that day.
 */
package com.poc.secure.news

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.poc.secure.persistence.PersistenceHub
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.wifi.connectanytime.R
import localserver.NewsFeedServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.text.SimpleDateFormat
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewsFragmentTest {

    private val context = RuntimeEnvironment.getApplication()
    private var server: NewsFeedServer? = null
    /**
     * Kept so that a test can destroy the screen while a reply is still pending.
     */
    private var screen: ActivityController<AppCompatActivity>? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    /**
     * Uses the port of the app's feed URL, so the fragment's requests reach this server.
     */
    private fun startServer(feed: File = NewsFeedServer.DEFAULT_FEED) {
        server = NewsFeedServer(URI(context.getString(R.string.news_feed_url)).port, feed).start()
    }

    private fun open(): Fragment {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also { screen = it }
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = NewsFragment.createFragment()
        // Added over android.R.id.content and committed at once, so the view exists on return.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not reached" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    private fun Fragment.list() = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    private fun Fragment.refresh() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    private fun Fragment.idle() = waitUntil { refresh().state == RefreshState.None }
    /**
     * Only bound rows have view holders, so the list scrolls first and then waits for the holder
     * at that position.
     */
    private fun Fragment.title(position: Int): String {
        list().scrollToPosition(position)
        waitUntil { list().findViewHolderForAdapterPosition(position) != null }
        return list().findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.newsTitle).text.toString()
    }

    /** The feed is a stream per user: each request brings the next 10 items, from the top once all 25 are served. */
    @Test
    fun opensWithFeed_loadMoreAppendsNext_refreshShowsFresh() {
        startServer()
        val news = open()
        // The first page brings 10 items; childCount > 0 makes sure rows are laid out.
        waitUntil { news.list().adapter?.itemCount == 10 && news.list().childCount > 0 }
        news.idle()
        assertEquals("Library extends weekend opening hours", news.title(0))
        // The toast uses a custom TextView, so its text is read from the view.
        assertEquals(context.getString(R.string.news_refreshed), (ShadowToast.getLatestToast().view as TextView).text.toString())
        // Opening the list stores today's date as yyyyMMdd.
        assertEquals(SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis()), PersistenceHub.store().get("KEY_OPEN_BAIDU_DATE", ""))

        // Load more appends items 11 to 20 of the stream, so position 10 holds item 11.
        news.refresh().autoLoadMore()
        waitUntil { news.list().adapter?.itemCount == 20 }
        news.idle()
        assertEquals("Bakery marks fifty years", news.title(10))

        // 20 of the 25 items have been served, so the refresh gets only items 21 to 25 and
        // replaces the list with those 5.
        news.refresh().autoRefresh()
        waitUntil { news.list().adapter?.itemCount == 5 }
        news.idle()
        assertEquals("Volunteers plant two hundred trees", news.title(0))

        // The stream now starts again from the top, so 10 items are appended after the 5 and
        // position 5 shows the first item again.
        news.refresh().autoLoadMore()
        waitUntil { news.list().adapter?.itemCount == 15 }
        assertEquals("Library extends weekend opening hours", news.title(5))
    }

    @Test
    fun failedLoads_finishAndShowToast() {
        // No server runs here, so both the first load and load more fail.
        val news = open()
        val failed = context.getString(R.string.news_load_failed)
        waitUntil { ShadowToast.getTextOfLatestToast() == failed }
        news.idle()

        // Clearing the toast makes the second wait see a new failure toast rather than the first
        // one.
        ShadowToast.reset()
        news.refresh().autoLoadMore()
        waitUntil { ShadowToast.getTextOfLatestToast() == failed }
        news.idle()
        assertEquals(0, news.list().adapter?.itemCount)
    }

    @Test
    fun emptyFeedFinishesTheRefresh_andAReplyAfterLeavingIsDropped() {
        val empty = File.createTempFile("feed", ".json").apply { writeText("[]"); deleteOnExit() }
        startServer(empty)
        val news = open()
        news.idle()
        // An empty feed still ends the refresh, since idle returned, and leaves the list empty.
        assertEquals(0, news.list().adapter?.itemCount)

        server?.stop()
        startServer()
        val left = open()
        // The second screen is left waiting in Refreshing against the restarted server.
        waitUntil { left.refresh().state == RefreshState.Refreshing }
        // The reply waits on the paused main looper while the screen ends; it runs after that.
        Thread.sleep(1000)
        screen!!.pause().stop().destroy()
        // No assertion follows; the test passes as long as running the delayed reply here throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** Each shown non-ad item past the first adds one; a fresh server starts the stream at the top, where item 2 is an ad. */
    private fun countedAfterOpen(): Int {
        server?.stop()
        startServer()
        val news = open()
        waitUntil { news.list().adapter?.itemCount == 10 && news.list().childCount > 3 }
        val list = news.list()
        // For example, if visible rows sit at positions 0 to 5, positions 1, 3, 4 and 5 are
        // counted, giving 4.
        return (0 until list.childCount).map { list.getChildAdapterPosition(list.getChildAt(it)) }
            .count { it > 0 && it != 2 }.also { assertTrue(it > 0) }
    }

    @Test
    fun resumeTime_countsShownNewsItems_andResetsOnNewDay() {
        val today = SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis())
        // Same day with a stored count of 4, so the new rows are expected to be added to 4.
        PersistenceHub.store().put("KEY_OPEN_BAIDU_DATE", today).put("KEY_BAIDU_RESUME_TIME", 4).apply()
        val shownToday = countedAfterOpen()
        assertEquals(4 + shownToday, PersistenceHub.store().get("KEY_BAIDU_RESUME_TIME", 0))

        // An old date is expected to reset the count to this open's rows and to store today's
        // date.
        PersistenceHub.store().put("KEY_OPEN_BAIDU_DATE", "20000101").put("KEY_BAIDU_RESUME_TIME", 7).apply()
        val shownNewDay = countedAfterOpen()
        assertEquals(shownNewDay, PersistenceHub.store().get("KEY_BAIDU_RESUME_TIME", 0))
        assertEquals(today, PersistenceHub.store().get("KEY_OPEN_BAIDU_DATE", ""))
    }
}

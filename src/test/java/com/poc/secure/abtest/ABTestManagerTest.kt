/*
 * Robolectric tests of ABTestManager against two local servers, one for AB config and one for
 * statistics. A test records a config id's LiveData, calls loadConfig, and polls with await while
 * worker threads answer, checking the Loading-then-result sequence, the bean fields parsed from
 * the reply, the KPI and report uploads, and the reply kept for a new bean. The second test covers
 * an empty reply, a stopped server, and a reply for a request that is no longer pending.
 */
package com.poc.secure.abtest

import android.os.Looper
import androidx.lifecycle.Observer
import com.poc.secure.abtest.config.FeatureConfig
import com.poc.secure.startup.StatisticsInitializer
import localserver.AbConfigServer
import localserver.StatisticsCollectorServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ABTestManagerTest {
    @get:Rule
    val tmp = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private var abServer: AbConfigServer? = null
    /**
     * JUnit creates a new instance for each test, so each test starts its own collector, and
     * stop() ends it.
     */
    private val collector = StatisticsCollectorServer().start()

    @After
    fun stop() {
        abServer?.stop()
        collector.stop()
    }

    /**
     * Polls cond every 20 ms for up to 10 s, idling the main looper each round so results posted
     * from network threads reach observers. On timeout, check throws IllegalStateException naming
     * what.
     */
    private fun await(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Records the values of config [id]'s LiveData from now on. */
    private fun record(id: Int): MutableList<ConfigResult> {
        val values = ArrayList<ConfigResult>()
        ABTestManager.getConfigLiveData(id).observeForever(Observer { values.add(it) })
        // observeForever delivers a value already set at once. Clearing drops it, so the list
        // holds only values set from this point on.
        values.clear()
        return values
    }

    @Test
    fun loadedConfigIsAppliedReportedAndKeptAfterRestart() {
        abServer = AbConfigServer().start()
        StatisticsInitializer.init(context)
        val func = record(1149)
        ABTestManager.loadConfig(context, 1149)
        await("success") { func.lastOrNull() is ConfigResult.Success }
        // The first recorded value is Loading, so loadConfig sets Loading before the reply's
        // Success arrives.
        assertTrue(func.first() is ConfigResult.Loading)
        val bean = ABTestManager.getConfigBean(1149) as FeatureConfig
        assertTrue(bean.bdInfoFlowTabShown && bean.isShortVideoTabShown)
        assertEquals(5, bean.getFuncPopup(0).countdownSeconds)
        // Matches the KPI upload by the "||"-separated fragment holding the statistic name and
        // config id 1149.
        await("KPI") { collector.received.any { it.data.contains("||1||ab_config_get||1||1149||") } }
        await("report") { abServer!!.reports.any { it["sid"] == "1149" } }

        // After a restart a new bean takes the saved reply.
        val restarted = ConfigBeanFactory.createConfigBean(1149) as FeatureConfig
        // save() runs before the reads, and the asserts expect the values from the earlier reply,
        // not the bean's defaults.
        restarted.save()
        assertTrue(restarted.bdInfoFlowTabShown)
        assertEquals(5, restarted.getFuncPopup(0).countdownSeconds)
    }

    @Test
    fun badRepliesGiveFailureAndStaleRepliesAreIgnored() {
        // A reply whose cfgs list is empty; the await below expects it to end in Failure.
        File(tmp.root, "931.json").writeText("{\"datas\":{\"infos\":{\"cfgs\":[]}}}")
        abServer = AbConfigServer(tmp.root).start()
        val store = record(931)
        ABTestManager.loadConfig(context, 931)
        await("failure") { store.lastOrNull() is ConfigResult.Failure }
        assertTrue(store.first() is ConfigResult.Loading)

        // Server down: the request error also ends in Failure.
        abServer!!.stop()
        val module = record(952)
        ABTestManager.loadConfig(context, 952)
        await("error") { module.lastOrNull() is ConfigResult.Failure }

        // A reply for a request that is no longer pending changes nothing.
        val func = record(1149)
        val before = (ABTestManager.getConfigBean(1149) as FeatureConfig).isShortVideoTabShown
        val reply = "{\"success\":true,\"datas\":{\"infos\":{\"cfgs\":[{\"shortvideo_tab_show\":${if (before) 0 else 1}}]}}}"
        // The callback gets its own new ConfigBean rather than the one the manager holds. Its
        // reply flips shortvideo_tab_show from before, so the reply would show in the read below
        // if it were applied.
        ConfigCallback(1149, ABTestManager.ConfigBean().apply { buyChannel = "stale" }, context, 0).onResponse(reply)
        shadowOf(Looper.getMainLooper()).idle()
        // func was cleared after the observer registered, so an empty list means no new value was
        // set on 1149's LiveData.
        assertTrue(func.isEmpty())
        assertEquals(before, (ABTestManager.getConfigBean(1149) as FeatureConfig).isShortVideoTabShown)
    }
}

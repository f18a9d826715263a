/*
 * Starts a local A/B config server and records each result of configs 1149, 931 and 952. It then
 * initialises BuyChannelManager, passes it a new campaign, and waits until all three configs have
 * reloaded successfully. Finally it checks the saved campaign and two parsed config values.
 */
package com.poc.secure.startup

import android.os.Looper
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.abtest.ConfigResult
import com.poc.secure.abtest.bean.FeatureConfig
import com.poc.secure.abtest.bean.ModuleConfig
import com.poc.secure.persistence.PersistenceHub
import d.d.a.c.d_2
import localserver.AbConfigServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BuyChannelManagerTest {
    private val abServer = AbConfigServer().start()

    @After
    fun stop() = abServer.stop()

    @Test
    fun newCampaignIsSavedAndReloadsAllConfigs() {
        val context = RuntimeEnvironment.getApplication()
        val results = listOf(1149, 931, 952).map { id ->
            ArrayList<ConfigResult>().also { list ->
                ABTestManager.getConfigLiveData(id).observeForever { list.add(it) }
                // observeForever delivers any value the LiveData already holds at once, so
                // clearing keeps only the results that follow the campaign.
                list.clear()
            }
        }
        BuyChannelManager.init(context)
        // nanoTime makes the campaign differ from any value stored earlier, so the saved-campaign
        // checks can pass only through this run.
        val campaign = "promo_${System.nanoTime()}"
        d_2.a_4.a(campaign, 7)

        val end = System.currentTimeMillis() + 10_000
        while (!results.all { it.lastOrNull() is ConfigResult.Success }) {
            check(System.currentTimeMillis() < end) { "configs not reloaded: $results" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(campaign, BuyChannelManager.getCampaign())
        assertEquals(campaign, PersistenceHub.getInstance().get("KEY_BUY_CHANNEL_CAMPAIGN", ""))
        // Only these three configs are waited on, so the campaign check runs after they have
        // reloaded.
        assertTrue((ABTestManager.getConfigBean(1149) as FeatureConfig).bdInfoFlowTabShown)
        // The campaign matches no keyword, so the entry without one applies.
        assertEquals(20845, (ABTestManager.getConfigBean(952) as ModuleConfig).moduleId1)
    }
}

/*
 * Robolectric tests check when ExternalWifiMgr starts the Wi-Fi pop-up as the connection state
 * changes. connectTo makes a connected Wi-Fi network with its scan results. Each test then takes
 * the shared connectedLiveData from the singleton manager and gives it to a fresh ExternalWifiMgr,
 * and it removes that observer again at the end. The pop-up has to come 3 s after a connection
 * change, from the second change on. It must carry the SSID and a count of nearby networks, and a
 * disconnection or the switch turned off must stop it. The second test sends real broadcasts and
 * expects one pop-up and one dispatch per connection.
 */
package com.poc.secure.func.external

import android.Manifest
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.poc.secure.func.external.ExternalPopupTest.Companion.idle
import com.poc.secure.utils.WifiHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class ExternalWifiMgrTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun connectTo(ssid: String) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val wifi = WifiHelper.instance.getWifiManager()
        wifi.isWifiEnabled = true
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(ssid) })
        // The scan holds the connected SSID and "Cafe" twice. With duplicates merged and the
        // connected SSID left out, this gives Cafe and Library, a count of 2.
        shadowOf(wifi).setScanResults(listOf(ssid, "Cafe", "Library", "Cafe").map {
            ShadowScanResult.newInstance(it, "00:00:00:00:00:01", "[ESS]", -50, 2412)
        })
        // The connectivity service reports Wi-Fi as connected, to match the connection info above.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(
            ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
    }

    @Test
    fun connectionChangeStartsWifiPopUpAfterThreeSecondsFromTheSecondChangeOn() {
        useExternalConfig(enabled = true, countdownSeconds = 5, closeDelayMs = 0)
        connectTo("HomeNet")
        val connected = WifiHelper.instance.connectedLiveData
        // Only the manager under test watches the shared connection state.
        connected.removeObservers(ExternalWifiMgr.instance)
        connected.value = true
        val mgr = ExternalWifiMgr()
        mgr.start() // the state found at start is the first change: skipped
        idle(4000)
        assertNull(shadowOf(app).nextStartedActivity)

        connected.value = true
        // 2900 ms is just short of 3 s, so nothing has started yet.
        idle(2900)
        assertNull(shadowOf(app).nextStartedActivity)
        // These 100 ms reach 3000 ms, and the pop-up starts.
        idle(100)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ExternalWifiActivity::class.java.name, started.component?.className)
        assertEquals("HomeNet", started.getStringExtra("WIFI_NAME"))
        // Nearby networks: one per SSID, the connected one left out.
        assertEquals(2, mgr.getWifiCount().value)

        // A disconnection within the 3 s cancels the pop-up; with the switch off nothing starts.
        connected.value = true
        // The disconnection comes after 1 s, inside the 3 s delay.
        idle(1000)
        connected.value = false
        idle(3000)
        // The switch is turned off, so this connection must not start anything either.
        useExternalConfig(enabled = false, countdownSeconds = 5, closeDelayMs = 0)
        connected.value = true
        idle(3000)
        assertNull(shadowOf(app).nextStartedActivity)
        // The observer is removed so that this manager does not react to the shared live data in
        // later tests.
        connected.removeObservers(mgr)
    }

    @Test
    fun oneConnectionOpensOnePopUpThatDispatchesOnce() {
        useExternalConfig(enabled = true, countdownSeconds = 2, closeDelayMs = 0)
        connectTo("HomeNet")
        val connected = WifiHelper.instance.connectedLiveData
        connected.removeObservers(ExternalWifiMgr.instance)
        // WifiHelper is started so that the broadcasts below reach connectedLiveData.
        WifiHelper.instance.start()
        val mgr = ExternalWifiMgr().also { it.start() }
        idle(0)
        // Android sends both broadcasts for one connection, and both again for a disconnection.
        fun broadcast(state: NetworkInfo.State) = listOf(WifiManager.NETWORK_STATE_CHANGED_ACTION, ConnectivityManager.CONNECTIVITY_ACTION).forEach {
            val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state)
            app.sendBroadcast(Intent(it).putExtra(WifiManager.EXTRA_NETWORK_INFO, info))
            idle(100)
        }
        broadcast(NetworkInfo.State.CONNECTED)
        // 3000 ms covers the 3 s delay, counted from the broadcasts.
        idle(3000)
        val popUp = shadowOf(app).nextStartedActivity
        assertEquals(ExternalWifiActivity::class.java.name, popUp.component?.className)
        // Both broadcasts together must start only one pop-up.
        assertNull(shadowOf(app).nextStartedActivity)
        Robolectric.buildActivity(ExternalWifiActivity::class.java, popUp).setup()
        // 3000 ms passes the 2 s countdown, so the pop-up dispatches Wi-Fi id 0 once.
        idle(3000)
        assertEquals(0, ExternalPopupTest.dispatchedFunId())
        assertNull(shadowOf(app).nextStartedActivity)

        broadcast(NetworkInfo.State.DISCONNECTED)
        idle(3000)
        // A disconnection must not start a pop-up.
        assertNull(shadowOf(app).nextStartedActivity)
        connected.removeObservers(mgr)
    }
}

package com.poc.secure.func.wifi

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.poc.secure.MainActivity
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.startup.AdSdkInitializer
import com.poc.secure.utils.WifiHelper
import com.wifi.connectanytime.R
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress
import java.time.Duration

// The app with its Wi-Fi state set through Robolectric's shadows, opened on the home screen.
val app get() = RuntimeEnvironment.getApplication()
val wifi: WifiManager get() = WifiHelper.instance.getWifiManager()
private var started: Any? = null

/** Config 1149 as the A/B server would serve it. */
fun setTabs(news: Boolean, video: Boolean) = ABTestManager.getConfigBean(1149).parse(
    JSONObject("""{"infos":{"cfgs":[{"bdinfoflow_tab_show":${if (news) 1 else 0},"shortvideo_tab_show":${if (video) 1 else 0}}]}}""")
)

/** Wi-Fi on or off, the scan list (SSID to RSSI) and the network connected to, if any. */
fun setWifi(enabled: Boolean, scans: Map<String, Int> = emptyMap(), connectedTo: String? = null) {
    // Registered once per application, as the app's startup does.
    if (started !== app) WifiHelper.instance.start().also { started = app }
    wifi.isWifiEnabled = enabled
    shadowOf(wifi).setScanResults(scans.map { (ssid, rssi) ->
        ShadowScanResult.newInstance(ssid.substringBefore('#'), "00:11:22:33:44:${ssid.length}", "[WPA2-PSK-CCMP][ESS]", rssi, 2412)
    })
    shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also {
        shadowOf(it).setSSID(connectedTo ?: "<unknown ssid>")
        shadowOf(it).setLinkSpeed(72)
        shadowOf(it).setInetAddress(InetAddress.getByName("192.168.1.23"))
    })
    val state = if (connectedTo != null) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
    shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        .setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(state))
    app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(
        WifiManager.EXTRA_WIFI_STATE, if (enabled) WifiManager.WIFI_STATE_ENABLED else WifiManager.WIFI_STATE_DISABLED))
    app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
    broadcastNetwork(state)
}

private fun networkInfo(state: NetworkInfo.State): NetworkInfo = ShadowNetworkInfo.newInstance(
    NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state)

fun broadcastNetwork(state: NetworkInfo.State) {
    app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        .putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo(state)))
    idle()
}

/** The launcher Activity, its navigation graph reset to start on the home screen. */
fun launchHome(): MainActivity {
    AdSdkInitializer.init(app)
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { launched += it }.get()
    val nav = host(activity).navController
    nav.graph = nav.navInflater.inflate(R.xml.nav_graph).apply { startDestination = R.id.mainFragment }
    idle()
    return activity
}

private val launched = ArrayList<ActivityController<MainActivity>>()

/** Ends the launched activities, so process-wide pages (the content page) can be added again. */
fun closeActivities() {
    launched.forEach { it.pause().stop().destroy() }
    launched.clear()
}

private fun host(activity: MainActivity) =
    activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

fun current(activity: MainActivity): Fragment = host(activity).childFragmentManager.primaryNavigationFragment!!

fun wifiHome(activity: MainActivity): WifiMainFragment =
    activity.supportFragmentManager.fragments.filterIsInstance<WifiMainFragment>().last { it.view != null }

fun text(fragment: Fragment, id: Int): String =
    fragment.requireView().findViewById<TextView>(id).text.toString()

fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Idles the main looper (the Lottie files load on a worker thread) until [done] holds. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        idle(100)
        Thread.sleep(5)
    }
}

/*
 * Robolectric tests of the speed test screen. The screen is hosted alone in a plain
 * AppCompatActivity, with the app's navigation graph starting at it, and a local SpeedTestServer
 * listens on the port of the speed_test_host URL. Connectivity is set only on the shadow
 * ConnectivityManager: it is connected before every test, and some tests switch it off so the
 * screen's auto start does nothing. Results are read from the fragment's WifiTestSpeedViewModel
 * LiveData and from the finish screen it navigates to. Because results arrive as real time passes,
 * waits poll the main looper against a wall-clock limit.
 */
package com.poc.secure.func.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.wifi.connectanytime.R
import localserver.SpeedTestServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.text.DecimalFormat

@RunWith(RobolectricTestRunner::class)
class WifiTestSpeedFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Stays null in tests that start no server; stopServer tolerates that.
     */
    private var server: SpeedTestServer? = null
    /**
     * host, navController and fragment are set only by launch, so text and viewModel need launch
     * to have run first.
     */
    private lateinit var navController: NavController
    private lateinit var host: NavHostFragment
    private lateinit var fragment: WifiTestSpeedFragment

    @Before
    fun connectWifi() = setWifi(true)

    @After
    fun stopServer() {
        server?.stop()
    }

    /**
     * Unlike the shared environment's setWifi, this sends no broadcast; it only changes what the
     * ConnectivityManager reports for TYPE_WIFI.
     */
    private fun setWifi(connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        val detailed = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setNetworkInfo(
            ConnectivityManager.TYPE_WIFI,
            ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state)
        )
    }

    private fun startServer() {
        // Uses the port of the app's own speed test URL, so the screen's requests reach this
        // server.
        server = SpeedTestServer(URL(app.getString(R.string.speed_test_host)).port).start()
    }

    /** Hosts the app's navigation graph with the speed test screen as its first destination. */
    private fun launch() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, since AppCompat views need an AppCompat theme when the
        // content is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        controller.setup()
        host = NavHostFragment()
        // The container gets the id that the NavHostFragment is added to on the next line.
        controller.get().setContentView(FrameLayout(controller.get()).apply { id = R.id.nav_host_fragment })
        controller.get().supportFragmentManager.beginTransaction().add(R.id.nav_host_fragment, host).commitNow()
        navController = host.navController
        // Overriding the start destination makes the speed screen the first and only entry on the
        // back stack.
        navController.graph = navController.navInflater.inflate(R.xml.nav_graph)
            .apply { startDestination = R.id.wifiTestSpeedFragment }
        // Runs the pending transactions so that primaryNavigationFragment is set when it is read
        // below.
        host.childFragmentManager.executePendingTransactions()
        // The screen's own auto start is posted on its button and runs at the next idle.
        fragment = host.childFragmentManager.primaryNavigationFragment as WifiTestSpeedFragment
    }

    /**
     * Each pass runs all pending main-looper work before checking done. On a timeout, the message
     * names the current destination and fragments to help locate where the flow stopped.
     */
    private fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out on ${navController.currentDestination} ${host.childFragmentManager.fragments}" }
            Thread.sleep(10)
        }
    }

    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /**
     * ViewModelProvider scoped to the fragment returns the same instance for that fragment on
     * every call.
     */
    private fun viewModel() = ViewModelProvider(fragment).get(WifiTestSpeedViewModel::class.java)

    @Test
    fun measuresPingDownloadAndUploadThenShowsFinishScreen() {
        startServer()
        launch()
        // A running figure of the upload does not end the test.
        viewModel().uploadLiveData.value = SpeedInfo(1f, "MB/S")
        // Right after the running upload figure is set, the screen has not navigated.
        assertEquals(R.id.wifiTestSpeedFragment, navController.currentDestination?.id)
        idleUntil { (host.childFragmentManager.primaryNavigationFragment as? WifiTestFinishFragment)?.view != null }
        val vm = viewModel()
        // Ping is expected to be digits only.
        assertTrue(vm.pingLiveData.value!!.matches(Regex("\\d+")))
        val download = vm.downloadLiveData.value!!
        val upload = vm.uploadLiveData.value!!
        assertTrue(download.finished && download.speed > 0 && !download.failed)
        assertTrue(upload.finished && upload.speed > 0 && !upload.failed)
        assertTrue(upload.unit in app.resources.getStringArray(R.array.speed_units))
        val finish = (host.childFragmentManager.primaryNavigationFragment as WifiTestFinishFragment).requireView()
        // The finish screen shows the download speed with grouping and at most two decimals,
        // followed by its unit; for example, 1234.567 with "MB/S" gives "1,234.57MB/S".
        assertEquals(
            DecimalFormat("###,###,###.##").format(download.speed) + download.unit,
            finish.findViewById<TextView>(R.id.tv_result_desc).text.toString()
        )
    }

    @Test
    fun serverDownShowsErrorAndResets() {
        launch()
        // No server is started, so the download is expected to fail.
        idleUntil { viewModel().downloadLiveData.value?.failed == true }
        assertEquals(app.getString(R.string.network_test_error), ShadowToast.getTextOfLatestToast())
        assertFalse(fragment.requireView().findViewById<TextView>(R.id.tv_test_button).isSelected)
        assertEquals(app.getString(R.string.start_speed_test), text(R.id.tv_test_button))
        assertEquals("-", text(R.id.tv_ping))
        assertEquals(R.id.wifiTestSpeedFragment, navController.currentDestination?.id)
    }

    @Test
    fun buttonStopsRunningTest() {
        // Starting disconnected makes the auto start end with a toast only; Wi-Fi is connected
        // before the manual taps.
        setWifi(false)
        startServer()
        launch()
        shadowOf(Looper.getMainLooper()).idle()
        setWifi(true)
        val button = fragment.requireView().findViewById<TextView>(R.id.tv_test_button)
        // The first tap starts a run and selects the button; the second stops it and clears the
        // selection.
        button.performClick()
        assertTrue(button.isSelected)
        button.performClick()
        assertFalse(button.isSelected)

        // Idles for 1.5 s of real time so that any late result would show up; afterwards nothing
        // should have been recorded and the screen should not have moved.
        val end = System.currentTimeMillis() + 1500
        idleUntil { System.currentTimeMillis() > end }
        assertEquals(R.id.wifiTestSpeedFragment, navController.currentDestination?.id)
        assertEquals("-", text(R.id.tv_ping))
        assertEquals(null, viewModel().pingLiveData.value)
        assertEquals(null, viewModel().downloadLiveData.value)
    }

    @Test
    fun withoutWifiAsksToConnectFirst() {
        setWifi(false)
        startServer()
        launch()
        shadowOf(Looper.getMainLooper()).idle()
        // Without Wi-Fi, the auto start asks the user to connect and measures nothing.
        assertEquals(app.getString(R.string.select_wifi_connect_first), ShadowToast.getTextOfLatestToast())
        assertFalse(fragment.requireView().findViewById<TextView>(R.id.tv_test_button).isSelected)
        assertEquals(null, viewModel().pingLiveData.value)
    }
}

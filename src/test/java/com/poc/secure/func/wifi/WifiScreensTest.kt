/*
 * Robolectric tests that drive the Wi-Fi home screen and the screens it leads to, using the shared
 * environment helpers. setWifi pushes shadow Wi-Fi state and broadcasts it, launchHome opens the
 * activity, and wifiHome, current and text read back what is shown. A test may call setWifi
 * several times on a live home screen, so the assertions check that the screen follows each
 * broadcast without being relaunched. Every tap goes through click or is followed by idle, so that
 * navigation and posted UI work land before the next assertion.
 */
package com.poc.secure.func.wifi

import android.Manifest
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.poc.secure.MainActivity
import com.poc.secure.func.main.MainFragment
import com.poc.secure.utils.AdSizes
import com.wifi.connectanytime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiManager

@RunWith(RobolectricTestRunner::class)
class WifiScreensTest {

    /**
     * Runs before every test so each one opens on a home screen with the news and video tabs off,
     * whatever an earlier test in this JVM parsed into the same config.
     */
    @Before
    fun homeWithWifiPageOnly() = setTabs(news = false, video = false)

    /**
     * Destroys every activity launched during the test, so the next test starts without leftover
     * screens.
     */
    @After
    fun close() = closeActivities()

    /**
     * The home screen's tips and nearby list depend on this grant; the first test checks both
     * before and after it.
     */
    private fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Idling after the click lets navigation, dialogs and posted work triggered by the tap run
     * before the caller asserts.
     */
    private fun click(fragment: Fragment, id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Reads the results the adapter holds, not the rows on screen, so the checks do not depend on
     * layout or scrolling.
     */
    private fun nearby(home: WifiMainFragment) =
        (home.requireView().findViewById<RecyclerView>(R.id.wifiList).adapter as WifiScanAdapter).results

    @Test
    fun wifiHomeShowsOffOnAndConnectedStates() {
        // Wi-Fi is off and no permission has been granted yet, so the state text, the action
        // button and the tips all show the off state.
        setWifi(enabled = false)
        val activity = launchHome()
        val home = wifiHome(activity)
        assertEquals(app.getString(R.string.wifi_is_closed), text(home, R.id.wifiStateText))
        assertEquals(app.getString(R.string.now_open), text(home, R.id.actionButton))
        // Without location permission the tips ask for it.
        assertEquals(app.getString(R.string.nearby_wifi_not_permission), text(home, R.id.tipsTitle))
        // Tapping the action button in the off state is expected to switch Wi-Fi on in the shadow
        // manager.
        click(home, R.id.actionButton)
        assertTrue(wifi.isWifiEnabled)

        grantLocation()
        // "Cafe#2" is scanned as a second Cafe at -50 with its own BSSID. The two Cafe entries are
        // expected to merge into one row that keeps the stronger -50, and the entry with no name
        // is not listed, which leaves two rows.
        setWifi(enabled = true, scans = mapOf("Cafe" to -80, "Cafe#2" to -50, "Library" to -60, "" to -40))
        // With no connectedTo, setWifi reports DISCONNECTED, so the screen shows "not connected"
        // and hides the action button.
        assertEquals(app.getString(R.string.wifi_not_connected), text(home, R.id.wifiStateText))
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.actionButton).visibility)
        // Sorting by SSID makes the comparison independent of the adapter's order.
        assertEquals(listOf("Cafe" to -50, "Library" to -60), nearby(home).map { it.SSID to it.level }.sortedBy { it.first })

        // The connected network, Home, is also in the scan list, but the nearby list is expected
        // to leave it out, so only Cafe and Library remain.
        setWifi(enabled = true, scans = mapOf("Home" to -55, "Cafe" to -80, "Library" to -60), connectedTo = "Home")
        assertEquals(app.getString(R.string.wifi_is_connected), text(home, R.id.wifiStateText))
        assertEquals("Home", text(home, R.id.wifiNameText))
        assertEquals(app.getString(R.string.now_boost), text(home, R.id.actionButton))
        // The expected height is computed with AdSizes.dpToPx(260f), because layoutParams hold
        // pixels.
        assertEquals(AdSizes.dpToPx(260f), home.requireView().findViewById<ImageView>(R.id.headerBackground).layoutParams.height)
        assertEquals(listOf("Cafe", "Library"), nearby(home).map { it.SSID }.sorted())
        click(home, R.id.settingButton)
        assertTrue(current(activity) is WifiSettingFragment)
    }

    @Test
    fun connectDialogNeedsPasswordReportsFailureAndConnects() {
        grantLocation()
        setWifi(enabled = true, scans = mapOf("Cafe" to -50))
        val home = wifiHome(launchHome())
        val list = home.requireView().findViewById<RecyclerView>(R.id.wifiList)
        // Row 0 is the only row, Cafe. Tapping it opens the connect dialog, which the test then
        // takes as the newest dialog shown.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as WifiConnectDialog
        val confirm = dialog.findViewById<View>(R.id.confirmButton)

        // Confirming with an empty password shows a toast and keeps the dialog open.
        confirm.performClick()
        assertEquals(app.getString(R.string.please_input_wifi_password), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.findViewById<EditText>(R.id.passwordInput).setText("secret123")
        // Once Cafe has left the scan list, confirming fails with the error toast and the dialog
        // stays open.
        setWifi(enabled = true, scans = mapOf("Library" to -60)) // the network went out of range
        confirm.performClick()
        assertEquals(app.getString(R.string.wifi_connect_error), ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        setWifi(enabled = true, scans = mapOf("Cafe" to -50))
        // With Cafe back in range the confirm goes through, and the dialog is closed after the
        // idle.
        confirm.performClick()
        idle()
        assertFalse(dialog.isShowing)
        // The config of the last enabled network id is expected to hold the SSID and key in
        // quotes, as WifiConfiguration stores them.
        val config = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).lastEnabledNetwork.first)
        assertEquals("\"Cafe\"" to "\"secret123\"", config.SSID to config.preSharedKey)
        // The success toast is checked only after both the CONNECTING and the CONNECTED
        // broadcasts.
        broadcastNetwork(NetworkInfo.State.CONNECTING)
        broadcastNetwork(NetworkInfo.State.CONNECTED)
        assertEquals(app.getString(R.string.wifi_connect_success), ShadowToast.getTextOfLatestToast())

        // The saved network connects directly, with no CONNECTING on the way.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val again = ShadowDialog.getLatestDialog() as WifiConnectDialog
        again.findViewById<EditText>(R.id.passwordInput).setText("secret123")
        again.findViewById<View>(R.id.confirmButton).performClick()
        broadcastNetwork(NetworkInfo.State.CONNECTED)
        assertEquals(app.getString(R.string.wifi_connect_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailShowsSsidSignalSecuritySpeedAndIp() {
        // setWifi supplies the expected strings: scans carry WPA2-PSK capabilities, the link speed
        // is 72 and the address is 192.168.1.23.
        setWifi(enabled = true, scans = mapOf("Home" to -70), connectedTo = "Home")
        // A signal level of 0.66 is expected to show as "66%".
        ShadowWifiManager.setSignalLevelInPercent(0.66f)
        val activity = launchHome()
        click(wifiHome(activity), R.id.detailButton)
        val detail = current(activity) as WifiDetailFragment
        assertEquals("Home", text(detail, R.id.ssidText))
        assertEquals("66%", text(detail, R.id.signalText))
        assertEquals("WPA2", text(detail, R.id.securityText))
        assertEquals("72Mbps", text(detail, R.id.linkSpeedText))
        assertEquals("192.168.1.23", text(detail, R.id.ipAddressText))
        assertEquals(app.getString(R.string.forget_wifi), text(detail, R.id.actionButton))
    }

    /**
     * Polls with idleUntil until the finish screen is the primary fragment and has a view, and
     * fails after its timeout.
     */
    private fun finishOf(activity: MainActivity): WifiTestFinishFragment {
        idleUntil { (current(activity) as? WifiTestFinishFragment)?.view != null }
        return current(activity) as WifiTestFinishFragment
    }

    @Test
    fun securityCheckEndsOnFinishScreenAndBackGoesToMain() {
        // No location is granted here. With the grant and a connected network, home moves straight
        // on to the boost screen (see the last test), so the secure button is reached from home
        // only without it.
        setWifi(enabled = true, scans = mapOf("Home" to -55), connectedTo = "Home")
        val activity = launchHome()
        click(wifiHome(activity), R.id.secureButton)
        assertTrue(current(activity) is WifiSecureFragment)
        val finish = finishOf(activity)
        assertEquals(app.getString(R.string.network_security), text(finish, R.id.tv_result_title))
        assertEquals(app.getString(R.string.network_security_result), text(finish, R.id.tv_result_desc))
        // Back from the finish screen is expected to land on MainFragment, not on the security
        // screen that led to it.
        activity.onBackPressed()
        idle()
        assertTrue(current(activity) is MainFragment)
    }

    @Test
    fun accelerateEndsOnFinishScreenAndItsArrowGoesToMain() {
        // With the permission granted and a network connected, opening home starts the boost.
        grantLocation()
        setWifi(enabled = true, scans = mapOf("Home" to -55), connectedTo = "Home")
        val activity = launchHome()
        // The boost screen is already current right after launch, with no tap.
        assertTrue(current(activity) is WifiAccelerateFragment)
        val finish = finishOf(activity)
        assertEquals(app.getString(R.string.wifi_just_optimized), text(finish, R.id.tv_result_desc))
        // The finish screen's arrow also returns to MainFragment.
        click(finish, R.id.iv_back)
        assertTrue(current(activity) is MainFragment)
    }
}

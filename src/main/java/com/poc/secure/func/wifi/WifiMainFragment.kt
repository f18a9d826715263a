/*
 * Drives the main Wi-Fi screen by observing four LiveData streams from the WifiHelper singleton
 * and redrawing the header, action buttons, nearby list and tips panel whenever Wi-Fi switches,
 * connects or gets new scan results. Clicks turn Wi-Fi on, request fine location, or navigate to
 * the setting, detail, speed test, secure and accelerate screens, and the overridden navigate
 * preloads an interstitial after each move. A connect attempt picked from the list is tracked by
 * two flags, which the network-state observer advances and then clears to show a success or error
 * toast.
 */
package com.poc.secure.func.wifi

import android.Manifest
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cs.bd.ad.manager.extend.showToast
import com.poc.secure.ad.SecureAdController
import com.poc.secure.func.external.ExternalGlobalMgr
import com.poc.secure.BaseFragment
import com.poc.secure.LocationPermissionHelper
import com.poc.secure.statistics.Seq103Statistic
import com.poc.secure.utils.AdSizes
import com.poc.secure.utils.WifiHelper
import com.wifi.connectanytime.R
import lib.permission.PermissionUtils
import java.util.Random

class WifiMainFragment : BaseFragment() {
    companion object {
        /**
         * Returns a fresh instance with no arguments, so the connect flags start cleared and
         * expectedSpeed is drawn anew.
         */
        fun newInstance(): Fragment {
            return WifiMainFragment()
        }
    }

    private lateinit var viewModel: WifiPlaceholderViewModel
    private lateinit var wifiListAdapter: WifiScanAdapter
    /**
     * True from dialog confirmation until the network-state observer sees the attempt end; while
     * true, further list taps only repeat the connecting toast.
     */
    private var connecting = false
    /**
     * Set once CONNECTING is seen for the current attempt; cleared again at confirmation so the
     * new attempt must see its own CONNECTING before a DISCONNECTED can end it.
     */
    private var connectStarted = false
    /**
     * nextInt(20) yields 0..19, so the value lies in 20..39; a draw of 7 gives 27. It is drawn
     * once per instance, so every redraw shows the same figure.
     */
    private val expectedSpeed = Random().nextInt(20) + 20

    override fun navigate(
        resId: Int,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ) {
        // Navigation runs first and the interstitial preload follows with the host activity, so
        // every destination reached through navigate from this screen triggers a preload.
        super.navigate(resId, args, navOptions, navigatorExtras)
        SecureAdController.preloadInterstitial(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wifi_main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData delivers only to observers whose lifecycle is at least STARTED, which happens
        // after this method returns, so initClicks has already created wifiListAdapter by the time
        // updateWifiState reads it.
        observeWifi()
        initClicks()
        // A pending id of -1 runs the normal location permission flow; any other id skips it and
        // hands this fragment to ExternalGlobalMgr to open the accelerate screen.
        if (ExternalGlobalMgr.get.getPendingFunId() == -1) {
            LocationPermissionHelper.requestLocation(viewLifecycleOwner) {
                onLocationPermissionChanged(it)
            }
        } else {
            ExternalGlobalMgr.get.navigateToAccelerate(this)
        }
    }

    private fun onSecureClick(view: View) {
        Seq103Statistic.upload(optionCode = "func_click", extra1 = "3")
        navigateTo(R.id.action_main_to_secure)
    }

    private fun onPermissionClick(view: View) {
        // With permission granted the tap only turns Wi-Fi on when it is off; without it the
        // request result goes to onPermissionResult, which starts a scan on success.
        if (PermissionUtils.hasPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            val wifiHelper = WifiHelper.instance
            if (!wifiHelper.isWifiEnabled()) {
                wifiHelper.getWifiManager().setWifiEnabled(true)
            }
        } else {
            PermissionUtils.request(this)
                .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(::onPermissionResult)
        }
    }

    private fun initClicks() {
        initList()
        requireView().findViewById<ImageView>(R.id.settingButton).setOnClickListener(::onSettingClick)
        requireView().findViewById<TextView>(R.id.actionButton).setOnClickListener(::onWifiSwitchClick)
        requireView().findViewById<TextView>(R.id.detailButton).setOnClickListener(::onDetailClick)
        requireView().findViewById<TextView>(R.id.speedTestButton).setOnClickListener(::onSpeedTestClick)
        requireView().findViewById<TextView>(R.id.secureButton).setOnClickListener(::onSecureClick)
        requireView().findViewById<TextView>(R.id.tipsButton).setOnClickListener(::onPermissionClick)
    }

    private fun initList() {
        // Turning off nested scrolling stops the RecyclerView from dispatching its scroll to a
        // nested-scrolling parent.
        requireView().findViewById<RecyclerView>(R.id.wifiList).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.wifiList).layoutManager = LinearLayoutManager(requireContext())
        wifiListAdapter = WifiScanAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.wifiList).adapter = wifiListAdapter
        // A row tap starts the connect flow for its SSID; the info callback passes the item as a
        // Parcelable under KEY_WIFI_DETAIL_DATA, the same key onDetailClick uses.
        wifiListAdapter.itemClickCallback = {
            connect(it.SSID)
        }
        wifiListAdapter.infoClickCallback = {
            val args = Bundle()
            args.putParcelable("KEY_WIFI_DETAIL_DATA", it)
            navigateTo(R.id.action_main_to_detail, args)
        }
    }

    private fun connect(ssid: String) {
        // Only one attempt runs at a time: while a confirmed attempt is unresolved, a new tap does
        // not open another dialog.
        if (connecting) {
            showToast(getString(R.string.wifi_connecting))
            return
        }
        WifiConnectDialog(requireContext(), ssid).apply {
            // The flags change only inside this callback, so the network-state observer reacts
            // only after the user confirms.
            confirmCallback = {
                showToast(getString(R.string.wifi_connecting))
                connecting = true
                connectStarted = false
            }
            show()
        }
    }

    private fun observeWifi() {
        viewModel = ViewModelProvider(this).get(WifiPlaceholderViewModel::class.java)
        val wifiHelper = WifiHelper.instance
        // All four observers are bound to viewLifecycleOwner, so they stop when the view is
        // destroyed and the requireView calls in the handlers find a view.
        wifiHelper.wifiEnabledLiveData.observe(viewLifecycleOwner, Observer(::onWifiEnabledChanged))
        wifiHelper.connectedLiveData.observe(viewLifecycleOwner, Observer(::onConnectionChanged))
        wifiHelper.scanResultsLiveData.observe(viewLifecycleOwner, Observer(::onScanResultsChanged))
        wifiHelper.networkStateLiveData.observe(viewLifecycleOwner, Observer(::onNetworkStateChanged))
    }

    /**
     * Enabled and connection changes both trigger the same full redraw; the passed value is not
     * read, because updateWifiState queries WifiHelper directly.
     */
    private fun onWifiEnabledChanged(enabled: Boolean?) {
        updateWifiState()
    }

    private fun onConnectionChanged(connected: Boolean?) {
        updateWifiState()
    }

    /**
     * Scan updates refresh only the list; the header and buttons keep their current state.
     */
    private fun onScanResultsChanged(enabled: Boolean?) {
        updateList()
    }

    private fun onSettingClick(view: View) {
        navigateTo(R.id.action_main_to_setting)
    }

    /**
     * When Wi-Fi is off the button turns it on; when it is on, isWifiReady navigates to accelerate
     * if an SSID is present, and its return value is not used here.
     */
    private fun onWifiSwitchClick(view: View) {
        val wifiHelper = WifiHelper.instance
        if (!wifiHelper.isWifiEnabled()) {
            wifiHelper.getWifiManager().setWifiEnabled(true)
        } else {
            isWifiReady()
        }
    }

    private fun onDetailClick(view: View) {
        Seq103Statistic.upload(optionCode = "func_click", extra1 = "1")
        // When there is no current scan result the click is still recorded but no navigation
        // happens.
        val scanResult = WifiHelper.instance.getCurrentScanResult()
        scanResult?.run {
            val args = Bundle()
            args.putParcelable("KEY_WIFI_DETAIL_DATA", this)
            navigateTo(R.id.action_main_to_detail, args)
        }
    }

    private fun onSpeedTestClick(view: View) {
        Seq103Statistic.upload(optionCode = "func_click", extra1 = "2")
        navigateTo(R.id.action_main_to_test_speed)
    }

    /**
     * Two-step state machine. An attempt counts as started once CONNECTING is seen, so a
     * DISCONNECTED state that arrives before it is ignored; a CONNECTED ends the attempt even
     * without it, as a direct connect sends none. The following CONNECTED or DISCONNECTED ends
     * the attempt and clears both flags.
     */
    private fun onNetworkStateChanged(state: NetworkInfo.State) {
        // States that arrive while no confirmed attempt is pending are dropped.
        if (!connecting) {
            return
        }
        if (!connectStarted && state == NetworkInfo.State.CONNECTING) {
            connectStarted = true
        } else if (connectStarted || state == NetworkInfo.State.CONNECTED) {
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.DISCONNECTED) {
                connecting = false
                connectStarted = false
                if (state == NetworkInfo.State.CONNECTED) {
                    showToast(getString(R.string.wifi_connect_success))
                } else {
                    showToast(getString(R.string.wifi_connect_error))
                }
            }
        }
    }

    private fun onPermissionResult(success: Boolean, succeeded: MutableList<String>?, failed: MutableList<String>?) {
        if (success) {
            val wifiHelper = WifiHelper.instance
            // A scan is requested directly; the list itself refreshes only when
            // scanResultsLiveData emits.
            wifiHelper.getWifiManager().startScan()
        } else {
            showToast(getString(R.string.cannot_get_permissions))
        }
    }

    private fun updateList() {
        val wifiHelper = WifiHelper.instance
        // The adapter's contents are replaced wholesale and fully rebound; with Wi-Fi off the list
        // is only hidden, and the old entries stay in the adapter.
        if (wifiHelper.isWifiEnabled()) {
            val results = wifiHelper.getUniqueScanResults()
            wifiListAdapter.results.clear()
            wifiListAdapter.results.addAll(results)
            requireView().findViewById<RecyclerView>(R.id.wifiList).adapter?.notifyDataSetChanged()
            // An empty result hides the list instead of leaving a blank area.
            requireView().findViewById<RecyclerView>(R.id.wifiList).visibility =
                if (results.isEmpty()) View.GONE else View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.wifiList).visibility = View.GONE
        }
    }

    private fun onLocationPermissionChanged(granted: Boolean) {
        // isWifiReady runs only when permission is granted and may itself turn Wi-Fi on or
        // navigate; checkAndEnable follows only when it returned true, that is, after navigating
        // to accelerate.
        if (granted && isWifiReady()) {
            LocationPermissionHelper.checkAndEnable()
        }
    }

    /**
     * Has side effects: Wi-Fi off turns it on and returns false; Wi-Fi on with a current SSID
     * records a click, navigates to accelerate and returns true; Wi-Fi on without an SSID returns
     * false and does nothing.
     */
    private fun isWifiReady(): Boolean {
        val wifiHelper = WifiHelper.instance
        // TextUtils.isEmpty treats a null SSID and an empty one alike, so either counts as no
        // connection.
        val hasConnection = !TextUtils.isEmpty(wifiHelper.getCurrentSsid())
        if (!wifiHelper.isWifiEnabled()) {
            wifiHelper.getWifiManager().setWifiEnabled(true)
        } else if (hasConnection) {
            Seq103Statistic.upload(optionCode = "func_click", extra1 = "4")
            navigateTo(R.id.action_main_to_accelerate)
            return true
        }
        return false
    }

    private fun updateWifiState() {
        val wifiHelper = WifiHelper.instance
        val enabled = wifiHelper.isWifiEnabled()
        val connected = wifiHelper.isConnectedToWifi()

        // The connected branch is chosen by isConnectedToWifi, but the name and signal icon come
        // from getCurrentScanResult; if that is null, the name and icon from an earlier redraw
        // stay on screen.
        if (connected) {
            // bg
            val bgLayoutParams: ViewGroup.LayoutParams =
                requireView().findViewById<ImageView>(R.id.headerBackground).layoutParams
            // The header is 260 dp when connected and 204 dp otherwise; assigning the params back
            // makes the view request a new layout.
            bgLayoutParams.height = AdSizes.dpToPx(260f)
            requireView().findViewById<ImageView>(R.id.headerBackground).layoutParams = bgLayoutParams
            // title
            requireView().findViewById<TextView>(R.id.titleText).text =
                getString(R.string.connect_optimized_for_you)
            val scanResult = wifiHelper.getCurrentScanResult()
            if (scanResult != null) {
                requireView().findViewById<TextView>(R.id.wifiNameText).text = scanResult.SSID
                // calculateSignalLevel with 4 levels maps the RSSI to 0..3, and each level picks
                // one of four icons, with the else branch covering level 3.
                val level = WifiManager.calculateSignalLevel(scanResult.level, 4)
                requireView().findViewById<ImageView>(R.id.wifiStateIcon).setImageResource(when (level) {
                    0 -> R.drawable.icon_network_state_wifi1
                    1 -> R.drawable.icon_network_state_wifi2
                    2 -> R.drawable.icon_network_state_wifi3
                    else -> R.drawable.icon_network_state_wifi4
                })
            }
            requireView().findViewById<TextView>(R.id.wifiDescText).visibility = View.VISIBLE
            // The format string receives expectedSpeed, for example 27, as its only argument.
            requireView().findViewById<TextView>(R.id.wifiDescText).text =
                String.format(getString(R.string.expected_increase_speed_symbol), expectedSpeed)

            // button
            requireView().findViewById<TextView>(R.id.wifiStateText).text =
                getString(R.string.wifi_is_connected)
            requireView().findViewById<TextView>(R.id.actionButton).text =
                getString(R.string.now_boost)
            requireView().findViewById<TextView>(R.id.actionButton).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.detailButton).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.speedTestButton).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.secureButton).visibility = View.VISIBLE
            // list
            requireView().findViewById<TextView>(R.id.nearbyWifiLabel).visibility = View.VISIBLE
            // When connected, the list is shown only if the adapter already holds results.
            requireView().findViewById<RecyclerView>(R.id.wifiList).visibility =
                if (wifiListAdapter.results.isEmpty()) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.tipsLayout).visibility =
                View.GONE

        } else {
            // bg
            val bgLayoutParams: ViewGroup.LayoutParams =
                (requireView().findViewById<ImageView>(R.id.headerBackground).layoutParams)
            bgLayoutParams.height = AdSizes.dpToPx(204f)
            requireView().findViewById<ImageView>(R.id.headerBackground).layoutParams = bgLayoutParams
            // title
            requireView().findViewById<TextView>(R.id.titleText).text =
                getString(R.string.one_key_accelerate_wifi)
            // Two sub-cases: Wi-Fi on but not connected hides the action button and shows the
            // list; Wi-Fi off shows the open button, a description and the tips panel, and hides
            // the list.
            requireView().findViewById<ImageView>(R.id.wifiStateIcon).setImageResource(
                if (enabled) {
                    R.drawable.icon_network_state_notconnect_wifi
                } else {
                    R.drawable.icon_network_state_notnet
                }
            )
            requireView().findViewById<TextView>(R.id.wifiStateText).text =
                getString(if (enabled) R.string.wifi_not_connected else R.string.wifi_is_closed)
            requireView().findViewById<TextView>(R.id.wifiNameText).text =
                getString(if (enabled) R.string.please_selected_wifi_connection else R.string.open_wifi_search_nearby_free_wifi)
            if (enabled) {
                requireView().findViewById<TextView>(R.id.actionButton).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.wifiDescText).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.actionButton).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.actionButton).text =
                    getString(R.string.now_open)
                requireView().findViewById<TextView>(R.id.wifiDescText).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.wifiDescText).text =
                    getString(R.string.open_wifi_desc)
            }
            requireView().findViewById<TextView>(R.id.detailButton).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.speedTestButton).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.secureButton).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.nearbyWifiLabel).visibility =
                if (enabled) View.VISIBLE else View.GONE
            requireView().findViewById<RecyclerView>(R.id.wifiList).visibility =
                if (enabled) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.tipsLayout).visibility =
                if (enabled) View.GONE else View.VISIBLE
            // The tips texts are set in both sub-cases even though the panel is hidden when Wi-Fi
            // is on; the permission block below may overwrite them.
            requireView().findViewById<TextView>(R.id.tipsTitle).text =
                getString(R.string.wifi_switch_disable)
            requireView().findViewById<TextView>(R.id.tipsDescription).text =
                getString(R.string.wifi_disable_tips)
        }

        // This block runs last, so it overrides both branches: without fine location, the list and
        // its label are hidden and the tips panel explains the missing permission, even while
        // connected.
        if (!PermissionUtils.hasPermission(
                requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )) {
            requireView().findViewById<TextView>(R.id.nearbyWifiLabel).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.wifiList).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.tipsLayout).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tipsTitle).text =
                getString(R.string.nearby_wifi_not_permission)
            requireView().findViewById<TextView>(R.id.tipsDescription).text =
                getString(R.string.nearby_wifi_not_permission_des)
        }
    }
}

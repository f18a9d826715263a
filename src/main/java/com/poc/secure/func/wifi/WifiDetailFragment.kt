/*
 * Shows details of one scanned Wi-Fi network passed in the fragment arguments and lets the user
 * connect to it or, when it is the current network, disconnect from it. updateUi compares the
 * device's current SSID with the ScanResult's SSID to pick between a connected view (link speed,
 * IP, forget label) and a disconnected one (connect label). It runs whenever WifiHelper's enabled
 * or connected LiveData emits. A connect starts in a dialog whose confirm sets the connecting
 * flag. networkStateLiveData then drives a small state machine over connecting and connectPending
 * that reports success or failure once.
 */
package com.poc.secure.func.wifi

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.poc.secure.AdEventBus
import com.poc.secure.BaseFragment
import com.poc.secure.utils.WifiHelper
import com.wifi.connectanytime.R

class WifiDetailFragment : BaseFragment() {

    private lateinit var viewModel: WifiPlaceholderViewModel
    /**
     * Null when the argument is missing; updateUi then skips the SSID, signal and security fields.
     */
    private var scanResult: ScanResult? = null
    /**
     * True from dialog confirmation until a CONNECTED or DISCONNECTED outcome is handled; while
     * true, further connect taps only show a toast.
     */
    private var connecting = false
    /**
     * Becomes true only after a CONNECTING state arrives during an attempt.
     */
    private var connectPending = false

    /**
     * Only called from the WifiHelper observers, so the screen fills in once one of those LiveData
     * delivers a value.
     */
    private fun updateUi() {
        if (WifiHelper.instance.getCurrentSsid() == scanResult?.SSID) {
            requireView().findViewById<TextView>(R.id.actionButton).text = getString(R.string.forget_wifi)
            // isSelected is false in the connected state and true otherwise, giving the button its
            // two looks.
            requireView().findViewById<TextView>(R.id.actionButton).isSelected = false
            val info = WifiHelper.instance.getWifiManager().connectionInfo
            // A link speed of 72 is shown as "72Mbps".
            requireView().findViewById<TextView>(R.id.linkSpeedText).text = info.linkSpeed.toString() + "Mbps"
            requireView().findViewById<TextView>(R.id.ipAddressText).text = WifiHelper.instance.intToIp(info.ipAddress)
            requireView().findViewById<TextView>(R.id.linkSpeedLabel).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.linkSpeedText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ipAddressLabel).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.ipAddressText).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.actionButton).text = getString(R.string.connect_wifi)
            requireView().findViewById<TextView>(R.id.actionButton).isSelected = true
            requireView().findViewById<TextView>(R.id.linkSpeedLabel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.linkSpeedText).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ipAddressLabel).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.ipAddressText).visibility = View.GONE
        }
        if (scanResult != null) {
            requireView().findViewById<TextView>(R.id.ssidText).text = scanResult!!.SSID
            // calculateSignalLevel with 101 levels maps the RSSI onto 0..100. For example -55 dBm
            // or stronger gives 100, and -100 dBm or weaker gives 0.
            requireView().findViewById<TextView>(R.id.signalText).text = WifiManager.calculateSignalLevel(scanResult!!.level, 101)
                .toString() + getString(R.string.symbol)
            requireView().findViewById<TextView>(R.id.securityText).text = WifiHelper.instance.getSecurityType(scanResult!!)
        }
    }

    private fun connect(ssidText: String) {
        // Blocks a second dialog while an attempt is still waiting for its outcome.
        if (connecting) {
            AdEventBus.showToast(getString(R.string.wifi_connecting))
            return
        }
        WifiConnectDialog(requireContext(), ssidText).also { dialog ->
            dialog.confirmCallback = {
                AdEventBus.showToast(getString(R.string.wifi_connecting))
                connecting = true
                connectPending = false
            }
        }.show()
    }

    private fun bindListeners() {
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener { view: View? ->
            onBackClick(
                view
            )
        }
        requireView().findViewById<TextView>(R.id.actionButton).setOnClickListener { view: View? ->
            onActionClick(
                view
            )
        }
    }

    private fun onBackClick(view: View?) {
        navigateBack()
    }

    private fun onActionClick(view: View?) {
        if (WifiHelper.instance.getCurrentSsid() == scanResult?.SSID) {
            // Below Android M the connected network is disabled in place. From M on, the system
            // Wi-Fi settings screen is opened instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                val configNetworkId = WifiHelper.instance.getWifiManager().connectionInfo.networkId
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Without fine location permission the tap does nothing and shows no toast.
                    return
                }
                val configNetworks: List<WifiConfiguration> = WifiHelper.instance.getWifiManager().configuredNetworks
                // The current networkId must match a saved configuration. If none matches, the
                // fail toast is shown.
                for (configNetwork in configNetworks) {
                    if (configNetwork.networkId == configNetworkId) {
                        WifiHelper.instance.getWifiManager().disableNetwork(configNetworkId)
                        // Persists the disabled state of the saved configuration.
                        WifiHelper.instance.getWifiManager().saveConfiguration()
                        AdEventBus.showToast(getString(R.string.disable_network_success))
                        return
                    }
                }
                AdEventBus.showToast(getString(R.string.disable_network_fail))
            } else {
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
            }
        } else {
            // A ScanResult with a null SSID gives no connect action.
            if (scanResult != null && scanResult!!.SSID != null) {
                connect(scanResult!!.SSID)
            }
        }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[WifiPlaceholderViewModel::class.java]
        WifiHelper.instance.wifiEnabledLiveData.observe(viewLifecycleOwner) { enabled ->
            onWifiEnabledChanged(
                enabled
            )
        }
        WifiHelper.instance.connectedLiveData.observe(viewLifecycleOwner) { connected ->
            onConnectChanged(
                connected
            )
        }
        WifiHelper.instance.networkStateLiveData.observe(viewLifecycleOwner) { state ->
            onNetworkStateChanged(
                state
            )
        }
    }

    private fun onWifiEnabledChanged(enabled: Boolean) {
        updateUi()
    }

    private fun onConnectChanged(connected: Boolean) {
        updateUi()
    }

    // A connection attempt counts once CONNECTING has been seen; it ends on CONNECTED or DISCONNECTED
    private fun onNetworkStateChanged(state: NetworkInfo.State?) {
        // States are ignored unless the user has confirmed a connect in the dialog.
        if (!connecting) {
            return
        }
        // A DISCONNECTED that arrives before CONNECTING is ignored and is not reported as the
        // outcome; a CONNECTED ends the attempt even without it, as a direct connect sends none.
        if (!connectPending && state == NetworkInfo.State.CONNECTING) {
            connectPending = true
            return
        }
        // E.g. connecting true and states DISCONNECTED, CONNECTING, CONNECTED: the first stops
        // here, the second sets connectPending, and the third reports success.
        if (!connectPending && state != NetworkInfo.State.CONNECTED) {
            return
        }
        // With connectPending set, states such as SUSPENDED, DISCONNECTING, UNKNOWN or null keep
        // the attempt open.
        if (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.DISCONNECTED) {
            return
        }
        // Both flags are reset before reporting, so the next tap can start a new attempt.
        connecting = false
        connectPending = false
        if (state == NetworkInfo.State.CONNECTED) {
            AdEventBus.showToast(getString(R.string.wifi_connect_success))
            // Success leaves the screen. A failure keeps it open so the user can try again.
            navigateBack()
        } else {
            AdEventBus.showToast(getString(R.string.wifi_connect_error))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wifi_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before the observers are attached, so the first updateUi already sees the network.
        scanResult = arguments?.getParcelable("KEY_WIFI_DETAIL_DATA")
        initViewModel()
        bindListeners()
    }

    companion object {
    }
}

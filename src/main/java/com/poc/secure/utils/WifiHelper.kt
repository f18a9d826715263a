/*
 * Wraps the system WifiManager in one lazily created instance that connects to networks, reads
 * scan results and the current SSID, and publishes Wi-Fi events as LiveData. start registers a
 * receiver whose inner class turns broadcasts into posts on the four LiveData fields and starts
 * rescans; observers then pull data through getUniqueScanResults or getCurrentScanResult.
 * connectWifi first tries a saved configuration with a matching SSID, and otherwise builds one
 * through parseCipher and createConfiguration and adds it. Lookups of saved networks run only when
 * fine location permission is granted, and otherwise act as if nothing is saved.
 */
package com.poc.secure.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.poc.secure.AppContext
import sdk.core.common.log.util.LogUtil
import java.util.Locale

class WifiHelper {
    val wifiEnabledLiveData = MutableLiveData<Boolean>()
    val connectedLiveData = MutableLiveData<Boolean>()
    val networkStateLiveData = MutableLiveData<NetworkInfo.State>()
    /**
     * Carries only true, as a signal that scan results may have changed; posted when receivers are
     * registered and on each scan-results broadcast.
     */
    val scanResultsLiveData = MutableLiveData<Boolean>()
    private val wifiManager =
        AppContext.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    companion object {
        /**
         * SYNCHRONIZED lazy init gives one instance even if several threads touch it first at the
         * same time.
         */
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WifiHelper() }
    }

    @SuppressLint("MissingPermission")
    private fun createConfiguration(ssid: String, password: String, cipher: WifiCipher): WifiConfiguration {
        val config = WifiConfiguration()
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        // WifiConfiguration expects a plain-text SSID wrapped in double quotes.
        config.SSID = "\"$ssid\""

        val tempConfig = if (ContextCompat.checkSelfPermission(
                AppContext.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // singleOrNull yields null when zero or several saved entries match, so a saved entry
            // is removed only when exactly one matches.
            wifiManager.configuredNetworks.singleOrNull { it.SSID == "\"$ssid\"" }
        } else {
            null
        }
        tempConfig?.let {
            wifiManager.removeNetwork(it.networkId)
            wifiManager.saveConfiguration()
        }

        // Hidden SSID is set for WEP and WPA but not for open networks; keys are quoted as
        // plain-text passphrases.
        when (cipher) {
            WifiCipher.WIFI_CIPHER_NO_PASS -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            WifiCipher.WIFI_CIPHER_WEP -> {
                config.hiddenSSID = true
                config.wepKeys[0] = "\"$password\""
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }
            WifiCipher.WIFI_CIPHER_WPA -> {
                config.preSharedKey = "\"$password\""
                config.hiddenSSID = true
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                // TKIP and CCMP are both allowed for group and pairwise ciphers so either kind of
                // access point can be joined.
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
                config.status = WifiConfiguration.Status.ENABLED
            }
        }
        return config
    }

    private fun parseCipher(capabilities: String): WifiCipher {
        // Order matters: "[WPA2-PSK-CCMP][ESS]" maps to WPA, while "[WPS][ESS]" or "[ESS]" map to
        // NO_PASS, since the last two branches return the same value.
        return when {
            capabilities.contains("WEP") -> WifiCipher.WIFI_CIPHER_WEP
            capabilities.contains("PSK") -> WifiCipher.WIFI_CIPHER_WPA
            capabilities.contains("WPS") -> WifiCipher.WIFI_CIPHER_NO_PASS
            else -> WifiCipher.WIFI_CIPHER_NO_PASS
        }
    }

    private fun registerReceivers() {
        val filter = IntentFilter()
        with(filter) {
            addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        }
        AppContext.getContext().registerReceiver(WifiStateReceiver(), filter)
        // Posting at once lets observers load the current list without waiting for the first scan
        // broadcast.
        scanResultsLiveData.postValue(true)
    }

    @SuppressLint("MissingPermission")
    fun connectWifi(ssid: String, password: String): Boolean {
        if (!wifiManager.isWifiEnabled) {
            LogUtil.debug("WifiFuncHelper", "connectWifi !mWifiManager.isWifiEnabled")
            return false
        }

        // Scan SSIDs carry no quotes, so the caller's SSID is compared as is and the first match
        // is used.
        val scanResult = wifiManager.scanResults.find { it?.SSID == ssid } ?: run {
            LogUtil.debug("WifiFuncHelper", "connectWifi scanResult == null")
            return false
        }

        val tempConfig = if (ContextCompat.checkSelfPermission(
                AppContext.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Saved SSIDs are quoted, so quotes are stripped before comparing; "\"Home\"" matches
            // Home.
            wifiManager.configuredNetworks.singleOrNull { it.SSID.replace("\"", "") == ssid }
        } else {
            null
        }
        tempConfig?.let {
            // 这里代表该wifi热点已经保存过，直接尝试连接
            if (wifiManager.enableNetwork(it.networkId, true)) {
                return true
            }
        }

        // Reached when nothing is saved or enabling the saved entry failed; the scan result's
        // capabilities pick the cipher.
        val scanSsid = scanResult.SSID
        val capabilities = scanResult.capabilities
        val config = createConfiguration(scanSsid, password, parseCipher(capabilities))

        // addNetwork gives -1 on failure, and enableNetwork then returns false, so the result
        // covers both steps.
        val networkId = wifiManager.addNetwork(config)
        return wifiManager.enableNetwork(networkId, true)
    }

    @SuppressLint("MissingPermission")
    fun getUniqueScanResults(): Collection<ScanResult> {
        val ssidToScanResults = mutableMapOf<String, ScanResult>()
        val currentSsid = getCurrentSsid()
        // Skips empty SSIDs and the connected network, and keeps the strongest entry per SSID: for
        // "Cafe" at -70 and -55 dBm, -55 wins because -70 <= -55, and on a tie the later entry
        // wins.
        wifiManager.scanResults.forEach { result ->
            if (!TextUtils.isEmpty(result.SSID) && currentSsid != result.SSID) {
                if (!ssidToScanResults.containsKey(result.SSID)) {
                    ssidToScanResults[result.SSID] = result
                } else if (ssidToScanResults[result.SSID]!!.level <= result.level) {
                    ssidToScanResults[result.SSID] = result
                }
            }
        }
        // mutableMapOf keeps insertion order, so results follow each SSID's first appearance in
        // the scan list.
        return ssidToScanResults.values
    }

    fun getSecurityType(scanResult: ScanResult): String {
        // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" gives "WPA2/WPA"; "[ESS]" gives ""; "WPA2-" does
        // not contain "WPA-", so the checks do not overlap.
        return with(scanResult.capabilities.uppercase(Locale.getDefault())) {
            val securityList: MutableList<String> = ArrayList()
            if (contains("WPA2-")) {
                securityList.add("WPA2")
            }

            if (contains("WPA-")) {
                securityList.add("WPA")
            }

            if (contains("WEP")) {
                securityList.add("WEP")
            }

            var securityTypeBuffer = StringBuilder()
            securityList.forEach { securityTypeBuffer.append(it).append("/") }
            if (securityTypeBuffer.isEmpty()) {
                ""
            } else {
                // Drops the trailing slash added after the last entry.
                securityTypeBuffer.substring(0, securityTypeBuffer.length - 1)
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun getCurrentScanResult(): ScanResult? {
        // Returns the first scan entry whose SSID equals the current SSID, or null if none does.
        val currentSsid = getCurrentSsid()
        wifiManager.scanResults.forEach {
            if (currentSsid == it.SSID) {
                return it
            }
        }
        return null
    }

    @SuppressLint("MissingPermission")
    fun getCurrentSsid(): String {
        // Empty string when Wi-Fi is off or not connected, before connectionInfo is read.
        if (!wifiManager.isWifiEnabled) return ""
        if (!isConnectedToWifi()) return ""

        val wifiInfo = wifiManager.connectionInfo
        var cleanSsidName = wifiInfo.ssid
        // connectionInfo reports "<unknown ssid>" when the name is withheld; in that case, or if
        // the name is empty after stripping quotes, the saved network with the same networkId is
        // used.
        if (cleanSsidName != "<unknown ssid>") {
            cleanSsidName = cleanSsidName.replace("\"", "")
            if (!TextUtils.isEmpty(cleanSsidName)) {
                return cleanSsidName
            }
        }

        val networkId = wifiInfo.networkId
        return if (ContextCompat.checkSelfPermission(
                AppContext.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The last matching saved entry wins; if none matches, the value read above is
            // returned without its quotes.
            wifiManager.configuredNetworks.forEach {
                if (it.networkId == networkId) {
                    cleanSsidName = it.SSID
                }
            }
            cleanSsidName.replace("\"", "")
        } else {
            ""
        }
    }

    fun getWifiManager(): WifiManager {
        return wifiManager
    }

    fun intToIp(ip: Int): String {
        return (ip and 0xFF).toString() + "." + (ip shr 8 and 0xFF) + "." +
                (ip shr 16 and 0xFF) + "." + (ip shr 24 and 0xFF)
    }

    fun isConnectedToWifi(): Boolean {
        // 检查网络连接状态
        val connectivityManager = AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        // A null NetworkInfo for the Wi-Fi type counts as not connected.
        return networkInfo?.isConnected ?: false
    }

    fun isWifiEnabled(): Boolean {
        return wifiManager.isWifiEnabled
    }

    fun start() {
        registerReceivers()
    }

    /**
     * Inner class so it can post to the outer LiveData fields; postValue lets it post from any
     * thread.
     */
    private inner class WifiStateReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null) return
            LogUtil.info("WifiFuncHelper", "onReceive action = ${intent.action}")
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                // States other than enabled and disabled, such as the in-between ones, are logged
                // but not posted.
                when (wifiState) {
                    WifiManager.WIFI_STATE_ENABLED -> {
                        wifiManager.startScan() // 重新搜索Wifi列表
                        wifiEnabledLiveData.postValue(true)
                        LogUtil.info("WifiFuncHelper", "onReceive: Wifi已打开")
                    }
                    WifiManager.WIFI_STATE_DISABLED -> {
                        wifiEnabledLiveData.postValue(false)
                        LogUtil.info("WifiFuncHelper", "onReceive: Wifi已关闭")
                    }
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                // Every state is posted to networkStateLiveData, but connectedLiveData changes
                // only on DISCONNECTED or CONNECTED.
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                if (info != null) {
                    networkStateLiveData.postValue(info.state)
                    LogUtil.debug(
                        "WifiFuncHelper",
                        "NETWORK_STATE_CHANGED_ACTION state = ${info.state}"
                    )
                    if (info.state == NetworkInfo.State.DISCONNECTED) {
                        LogUtil.debug("WifiFuncHelper", "wifi断开")
                        connectedLiveData.postValue(false)
                    } else if (info.state == NetworkInfo.State.CONNECTED) {
                        val wifiInfo: WifiInfo = wifiManager.connectionInfo
                        wifiManager.startScan() // 重新搜索Wifi列表
                        connectedLiveData.postValue(true)
                        LogUtil.debug("WifiFuncHelper", "连接到网络 ${wifiInfo.ssid}")
                    }
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION == intent.action) {
                // A broadcast without NetworkInfo is dropped; only the Wi-Fi type updates
                // connectedLiveData and starts a rescan.
                val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                    ?: return
                if (info.type == ConnectivityManager.TYPE_WIFI) {
                    wifiManager.startScan() // 重新搜索Wifi列表
                    connectedLiveData.postValue(info.isConnected)
                    LogUtil.debug("WifiFuncHelper", "info.type == ConnectivityManager.TYPE_WIFI")
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent.action) {
                // Observers react to this signal by calling getUniqueScanResults or
                // getCurrentScanResult for fresh data.
                scanResultsLiveData.postValue(true)
                LogUtil.debug("WifiFuncHelper", "扫描到可用的WiFi列表")
            }
        }
    }
}

package com.poc.secure.func.wifi

import androidx.lifecycle.MutableLiveData
import com.poc.secure.utils.WifiHelper

/**
 * Publishes the number of nearby Wi-Fi networks (one per SSID, the connected one left out)
 * from the latest scan.
 */
class WifiStatePublisher {
    fun publishCount(countLiveData: MutableLiveData<Int>) {
        countLiveData.postValue(WifiHelper.instance.getUniqueScanResults().size)
    }
}

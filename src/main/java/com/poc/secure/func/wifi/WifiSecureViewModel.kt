/*
 * Feeds security tips into tipsLiveData, one per loadData call, using the same stepping as the
 * accelerate tips but with five tips. The first call publishes a blank entry and the first tip at
 * once. Each later call waits 1.1 seconds, then appends tips[tipIndex] or, once all tips are
 * shown, sets endLiveData to true.
 */
package com.poc.secure.func.wifi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.poc.secure.AppContext
import com.wifi.connectanytime.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WifiSecureViewModel : ViewModel() {
    private val tips: ArrayList<String>
    private var tipIndex = 0
    val tipsLiveData = MutableLiveData<ArrayList<String>>()
    val endLiveData = MutableLiveData<Boolean>()

    init {
        // Six entries: a leading empty string followed by five tips.
        tips = arrayListOf(
            "",
            AppContext.getContext().getString(R.string.network_security_tip1),
            AppContext.getContext().getString(R.string.network_security_tip2),
            AppContext.getContext().getString(R.string.network_security_tip3),
            AppContext.getContext().getString(R.string.network_security_tip4),
            AppContext.getContext().getString(R.string.network_security_tip5)
        )
    }

    fun loadData() {
        viewModelScope.launch {
            // A new list is made only before the first publish. After that, the published list is
            // appended to in place.
            val tempData = tipsLiveData.value ?: ArrayList()
            if (tempData.size == 0) {
                tempData.add(tips[0])
                tempData.add(tips[1])
                tipIndex = tempData.size
                tipsLiveData.value = tempData
            } else {
                delay(1100)
                // The sixth call finds tipIndex at 6, equal to the size of tips, and ends without
                // changing the list.
                if (tipIndex >= tips.size) {
                    endLiveData.value = true
                    return@launch
                }
                tempData.add(tips[tipIndex])
                tipIndex = tempData.size
                tipsLiveData.value = tempData
            }
        }
    }
}

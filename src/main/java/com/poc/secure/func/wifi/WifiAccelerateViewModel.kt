/*
 * Reveals accelerate tips one at a time through LiveData. The first loadData call publishes a
 * blank entry and the first tip at once. Each later call waits 1.1 seconds, then either appends
 * the next tip or, when none remain, sets endLiveData to true. Each call adds at most one step, so
 * the caller drives the sequence by calling loadData repeatedly.
 */
package com.poc.secure.func.wifi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.poc.secure.AppContext
import com.wifi.connectanytime.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WifiAccelerateViewModel : ViewModel() {
    private val tips: ArrayList<String>
    private var tipIndex = 0
    val tipsLiveData = MutableLiveData<ArrayList<String>>()
    val endLiveData = MutableLiveData<Boolean>()

    init {
        // Index 0 is an empty string, so the published list always begins with a blank entry.
        tips = arrayListOf(
            "",
            AppContext.getContext().getString(R.string.network_accelerate_tip1),
            AppContext.getContext().getString(R.string.network_accelerate_tip2),
            AppContext.getContext().getString(R.string.network_accelerate_tip3),
            AppContext.getContext().getString(R.string.network_accelerate_tip4)
        )
    }

    fun loadData() {
        viewModelScope.launch {
            val tempList = tipsLiveData.value ?: ArrayList()
            if (tempList.size == 0) {
                tempList.add(tips[0])
                tempList.add(tips[1])
                // tipIndex follows the published list size, so after the first call it is 2 and
                // points at tips[2].
                tipIndex = tempList.size
                tipsLiveData.value = tempList
            } else {
                delay(1100)
                // With five entries in tips, the fifth call finds tipIndex at 5 and ends without
                // adding anything.
                if (tipIndex >= tips.size) {
                    endLiveData.value = true
                    return@launch
                }
                tempList.add(tips[tipIndex])
                tipIndex = tempList.size
                // The same list instance is changed and assigned again, which still notifies
                // observers.
                tipsLiveData.value = tempList
            }
        }
    }
}

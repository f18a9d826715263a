/*
 * Calls loadConfigsIfReady when an update reports a buy channel different from the one passed in
 * at construction.
 */
package com.poc.secure.cache

import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.cs.bd.buytracker.e_2
import com.cs.bd.commerce.util.LogUtils
import com.poc.secure.buychannel.BuyChannelTracker

class BuyChannelListener(private val mCurBuyChannel: String?) : e_2() {

    override fun b(userInfo: UserInfo?) {
        val newChannel: String = BuyChannelTracker.getBuyChannel()
        // The stored channel never changes, so every later callback after a change reloads again.
        if (mCurBuyChannel != newChannel) {
            LogUtils.i(ABTestManager.TAG, "buyChannel $mCurBuyChannel -> $newChannel")
            ABTestManager.loadConfigsIfReady()
        }
    }
}

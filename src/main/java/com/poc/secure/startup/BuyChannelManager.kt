/*
 * Wraps the buy-channel library object `d_2.a_4`. `init` builds a config from the package name,
 * the channel and the test-server flag, hands it over, and registers a listener that stores the
 * campaign. The getters read the library's current info and fall back to "unknown_buychannel", -1
 * and false while that info is null.
 */
package com.poc.secure.startup

import android.annotation.SuppressLint
import android.content.Context
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import com.poc.secure.persistence.PersistenceHub
import com.poc.secure.utils.AppUtils
import com.wifi.connectanytime.R
import d.d.a.c.b_2
import d.d.a.c.d_2

@SuppressLint("StaticFieldLeak")
object BuyChannelManager {

    /**
     * The channel string must parse as an Int, otherwise `toInt()` throws `NumberFormatException`
     * and the library is never configured.
     */
    fun init(context: Context) {
        val config = d.d.a.c.f_2.b_2(context.packageName) { onReady() }
            .b(AppUtils.getChannel(context).toInt())
            .d(context.resources.getBoolean(R.bool.buychannel_test_server))
            .a()

        d_2.a_4.also {
            it.d(context, config)
            it.b { info -> saveChannel(info) }
        }
    }

    /**
     * A null info stores an empty campaign and overwrites any value saved earlier; `commit` writes
     * it at once.
     */
    private fun saveChannel(info: UserInfo?) {
        PersistenceHub.getInstance()
            .put("KEY_BUY_CHANNEL_CAMPAIGN", info?.c() ?: "")
            .commit()
    }

    fun getCampaign(): String = d_2.a_4.e()?.d() ?: "unknown_buychannel"
    fun getChannelId(): Int = d_2.a_4.e()?.e() ?: -1
    fun isPaid(): Boolean = d_2.a_4.e()?.f() ?: false

    fun registerCallback(callback: b_2) {
        d_2.a_4.b(callback)
    }

    /**
     * Ready callback passed to the config builder; it does nothing.
     */
    @Suppress("EmptyFunctionBlock")
    private fun onReady() {
    }
}

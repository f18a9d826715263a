// Stand-in for the attribution (buy channel) SDK's tracker (a_4 is its single instance). It keeps
// the user's attribution in its own preferences and tells the listeners of every result on the
// main thread. No attribution service can be reached here: at init a stored result is in force at
// once, and a user without any result is reported as an organic install of the app's own channel.
// A result from elsewhere comes in through a(campaign, channelId).
package d.d.a.c

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cs.bd.buytracker.data.http.model.vrf.UserInfo
import java.util.concurrent.CopyOnWriteArrayList

class d_2 private constructor() {

    private val listeners = CopyOnWriteArrayList<b_2>()

    @Volatile
    private var current: c_2? = null
    private var prefs: SharedPreferences? = null

    /** Starts the SDK; a stored result is in force at once, a first result follows on the main thread. */
    fun d(context: Context, config: f_2) {
        val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs = sp
        Log.i("BuyChannelSdk", "start ${config.productId} channel ${config.channel} test server ${config.testServer}")
        val stored = sp.getString(KEY_CAMPAIGN, null)
        if (stored != null) current = c_2(stored, sp.getInt(KEY_CHANNEL, config.channel))
        Handler(Looper.getMainLooper()).post {
            config.onReady()
            if (current == null) a(ORGANIC, config.channel)
        }
    }

    /** Adds a listener for later results. */
    fun b(listener: b_2) {
        listeners.add(listener)
    }

    /** The attribution in force, or null before the first result. */
    fun e(): c_2? = current

    /** One attribution result: kept, stored and handed to the listeners on the main thread. */
    fun a(campaign: String, channelId: Int) {
        current = c_2(campaign, channelId)
        prefs?.edit()?.putString(KEY_CAMPAIGN, campaign)?.putInt(KEY_CHANNEL, channelId)?.apply()
        val info = UserInfo(campaign)
        Handler(Looper.getMainLooper()).post { listeners.forEach { it.a(info) } }
    }

    companion object {
        private const val PREFS = "buy_channel_sdk"
        private const val KEY_CAMPAIGN = "campaign"
        private const val KEY_CHANNEL = "channel"
        private const val ORGANIC = "organic"

        @JvmField
        val a_4 = d_2()
    }
}

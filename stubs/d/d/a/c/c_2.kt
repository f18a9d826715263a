// Stand-in for the attribution (buy channel) SDK's current attribution: d() campaign, e() channel
// id, f() paid (never paid here).
package d.d.a.c

class c_2(private val campaign: String, private val channelId: Int) {
    fun d(): String = campaign
    fun e(): Int = channelId
    fun f(): Boolean = false
}

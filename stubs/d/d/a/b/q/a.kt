// Stand-in for the ad SDK's obfuscated load request (d.d.a.b.q.a), made by its builder b_2 (Q() builds):
// the filter listener, ad count, switches, campaign, slots and channel of one load.
package d.d.a.b.q

import d.d.a.b.o.d_2
import d.d.a.b.r.g_2
import d.d.a.b.r.l

class a private constructor(builder: b_2) {
    val listener: d_2.g_2? = builder.listener
    val adCount: Int = builder.adCount
    val campaign: String? = builder.campaign
    val channelId: Int = builder.channelId
    val aware: d.d.a.b.q.b_2? = builder.aware
    val imageOptions: d.d.a.b.r.d_2? = builder.imageOptions
    val ttSlot: l? = builder.ttSlot
    val msdkSlot: g_2? = builder.msdkSlot
    val switches: BooleanArray = builder.switches.copyOf()

    class b_2 {
        internal var listener: d_2.g_2? = null
        internal var adCount = 1
        internal var campaign: String? = null
        internal var channelId = -1
        internal var aware: d.d.a.b.q.b_2? = null
        internal var imageOptions: d.d.a.b.r.d_2? = null
        internal var ttSlot: l? = null
        internal var msdkSlot: g_2? = null
        internal val switches = BooleanArray(4)

        fun O(listener: d_2.g_2): b_2 = apply { this.listener = listener }
        fun c0(count: Int): b_2 = apply { adCount = count }
        fun Y(on: Boolean): b_2 = apply { switches[0] = on }
        fun X(on: Boolean): b_2 = apply { switches[1] = on }
        fun Z(on: Boolean): b_2 = apply { switches[2] = on }
        fun a0(on: Boolean): b_2 = apply { switches[3] = on }
        fun R(campaign: String): b_2 = apply { this.campaign = campaign }
        fun V(aware: d.d.a.b.q.b_2): b_2 = apply { this.aware = aware }
        fun W(options: d.d.a.b.r.d_2): b_2 = apply { imageOptions = options }
        fun d0(slot: l): b_2 = apply { ttSlot = slot }
        fun b0(slot: g_2): b_2 = apply { msdkSlot = slot }
        fun e0(channelId: Int): b_2 = apply { this.channelId = channelId }
        fun Q(): a = a(this)
    }
}

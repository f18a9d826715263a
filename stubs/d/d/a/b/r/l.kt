// Stand-in for the ad SDK's obfuscated Pangle slot wrapper (d.d.a.b.r.l): the slot with two switches d(...), e(...).
package d.d.a.b.r

import com.bytedance.sdk.openadsdk.AdSlot

class l(val slot: AdSlot) {
    var first = false
        private set
    var second = false
        private set

    fun d(on: Boolean) {
        first = on
    }

    fun e(on: Boolean) {
        second = on
    }
}

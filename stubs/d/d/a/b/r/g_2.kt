// Stand-in for the ad SDK's obfuscated GroMore slot wrapper (d.d.a.b.r.g_2).
package d.d.a.b.r

import com.bytedance.msdk.api.AdSlot

class g_2(val slot: AdSlot)

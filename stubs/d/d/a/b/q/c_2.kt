// Stand-in for the ad SDK's obfuscated setup configuration (d.d.a.b.q.c_2): campaign, version, whether ads may
// be personalised, channel l(...) and the Pangle configuration k(...).
package d.d.a.b.q

import com.bytedance.sdk.openadsdk.TTAdConfig

class c_2(val campaign: String, val versionCode: Int, val unrestricted: Boolean) {
    var channel: String? = null
        private set
    var ttConfig: TTAdConfig.Builder? = null
        private set

    fun l(channel: String) {
        this.channel = channel
    }

    fun k(config: TTAdConfig.Builder) {
        ttConfig = config
    }
}

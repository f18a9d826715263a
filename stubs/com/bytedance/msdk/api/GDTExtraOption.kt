// Stand-in for GroMore's GDT video options: kept as built.
package com.bytedance.msdk.api

class GDTExtraOption private constructor(val values: Map<String, Any>) {
    class Builder {
        private val values = HashMap<String, Any>()
        fun setGDTAutoPlayMuted(muted: Boolean) = apply { values["autoPlayMuted"] = muted }
        fun setGDTDetailPageMuted(muted: Boolean) = apply { values["detailPageMuted"] = muted }
        fun setGDTEnableDetailPage(enable: Boolean) = apply { values["detailPage"] = enable }
        fun setGDTEnableUserControl(enable: Boolean) = apply { values["userControl"] = enable }
        fun setGDTMaxVideoDuration(seconds: Int) = apply { values["maxDuration"] = seconds }
        fun setGDTMinVideoDuration(seconds: Int) = apply { values["minDuration"] = seconds }
        fun setAutoPlayPolicy(policy: Int) = apply { values["autoPlayPolicy"] = policy }
        fun build() = GDTExtraOption(values)
    }
}

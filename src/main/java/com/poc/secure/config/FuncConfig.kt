/*
 * Reads feature switches and six popup settings from the first object of a JSON config array.
 * parseConfig sets every scalar field, using its optInt default when a key is absent. It then
 * hands each popup array to parseFuncPopup, which keeps the entry with the highest cfg_id. Popup
 * settings live in funcPopupMap under ids 0 to 5; init and reset fill these with defaults, and
 * getFuncPopup reads them.
 */
package com.poc.secure.config

import android.util.SparseArray
import org.json.JSONArray
import org.json.JSONObject

class FuncConfig : BaseAbConfig() {

    /**
     * The defaults describe a disabled popup; a countdownSeconds of -1 is also what a missing
     * popup_countdown key yields.
     */
    open class FuncPopupConfig {
        var enabled = false
        var logicStartTime = 0
        var closeButtonShow = 0
        var countdownSeconds = -1
        var rapperGali = 1
        var maximumTimesPerDay = 0
        var popupIntervalTime = 0
    }

    /**
     * Keys 0 to 5 follow the order of the out_* arrays read in parseConfig.
     */
    private val funcPopupMap = SparseArray<FuncPopupConfig>()

    /**
     * Java callers see this getter as isBdInfoFlowTabShown().
     */
    @get:JvmName("isBdInfoFlowTabShown")
    var bdInfoFlowTabShown = false
        private set

    private var shortVideoTabShown = false

    var plugInTimeMs = 7200000L
        private set

    private var incentiveVideoMode = -1

    var pullUpInsideOpenScreen = false
        private set

    var funcReturnHold = false
        private set

    var funcButtonShown = false
        private set

    var flowSelfRendering = 0
        private set

    var homeInsertScreen = false
        private set

    var homeFullScreen = 0
        private set

    var tabFullScreen = 0
        private set

    private var switchTabInsertScreen = false

    private var decodeWifiSwitch = true

    private var decodeWifiPopup = true

    var decodeWifiAd = 0
        private set

    init {
        funcPopupMap.put(0, FuncPopupConfig())
        funcPopupMap.put(1, FuncPopupConfig())
        funcPopupMap.put(2, FuncPopupConfig())
        funcPopupMap.put(3, FuncPopupConfig())
        funcPopupMap.put(4, FuncPopupConfig())
        funcPopupMap.put(5, FuncPopupConfig())
    }

    private fun parseFuncPopup(funcId: Int, configs: JSONArray?) {
        // With no array, or no entry whose cfg_id is above 0, the existing config for funcId
        // stays. parseConfig alone therefore never clears a popup whose array disappears.
        val item = findLatestConfig(configs) ?: return
        funcPopupMap.put(funcId, FuncPopupConfig().apply {
            enabled = item.optInt("func_popup_switch") == 1
            logicStartTime = item.optInt("logic_start_time")
            closeButtonShow = item.optInt("popup_closebutton_show")
            countdownSeconds = item.optInt("popup_countdown", -1)
            rapperGali = item.optInt("rapper_gali", 1)
            maximumTimesPerDay = item.optInt("maximum_times_per_day")
            popupIntervalTime = item.optInt("popup_interval_time")
        })
    }

    // Entry with the highest cfg_id, or null when none is above zero
    private fun findLatestConfig(configs: JSONArray?): JSONObject? {
        if (configs == null) return null
        var latest: JSONObject? = null
        var maxCfgId = 0
        for (i in 0 until configs.length()) {
            // getJSONObject throws on a non-object element. Nothing here catches it, so the
            // exception leaves parseConfig with the scalar fields already updated.
            val item = configs.getJSONObject(i)
            val cfgId = item.optInt("cfg_id")
            if (cfgId > maxCfgId) {
                maxCfgId = cfgId
                latest = item
            }
        }
        return latest
    }

    override val configKey = "key_ab_config_func"

    val isShortVideoTabShown: Boolean get() = shortVideoTabShown
    val isSwitchTabInsertScreen: Boolean get() = switchTabInsertScreen

    override fun parseConfig(jsonArray: JSONArray) {
        // Only the first element is read; a missing or non-object first element leaves every field
        // unchanged.
        val item = jsonArray.optJSONObject(0) ?: return

        bdInfoFlowTabShown = item.optInt("bdinfoflow_tab_show", 0) == 1
        shortVideoTabShown = item.optInt("shortvideo_tab_show", 0) == 1
        // Converts minutes to milliseconds: the default 120 gives 120 * 60 * 1000 = 7200000,
        // matching the initial value.
        plugInTimeMs = item.optInt("plug_in_time", 120) * 60 * 1000L
        incentiveVideoMode = item.optInt("enable_incentive_video", -1)
        pullUpInsideOpenScreen = item.optInt("pullup_inside_openscreen", 0) == 1
        funcReturnHold = item.optInt("func_return_hold", 0) == 1
        funcButtonShown = item.optInt("func_button_show", 0) == 1
        flowSelfRendering = item.optInt("flow_self_rendering2", 0)
        // The default of 2 makes a missing key read as false.
        homeInsertScreen = item.optInt("home_insert_screen", 2) == 1
        homeFullScreen = item.optInt("home_full_screen", 0)
        tabFullScreen = item.optInt("tab_full_screen", 0)
        switchTabInsertScreen = item.optInt("switch_tab_insertscreen") == 1
        // Only an explicit 2 turns these two off; a missing key reads as 0 and keeps them true.
        decodeWifiSwitch = item.optInt("decode_wifi_switch") != 2
        decodeWifiPopup = item.optInt("decode_wifi_popup") != 2
        decodeWifiAd = item.optInt("decode_wifi_ad")

        parseFuncPopup(0, item.optJSONArray("out_wifi_switch"))
        parseFuncPopup(1, item.optJSONArray("out_call_switch"))
        parseFuncPopup(2, item.optJSONArray("out_charge_switch"))
        parseFuncPopup(3, item.optJSONArray("out_low_electricity"))
        parseFuncPopup(4, item.optJSONArray("out_timing_popup"))
        parseFuncPopup(5, item.optJSONArray("out_Install_popup"))
    }

    override fun reset() {
        bdInfoFlowTabShown = false
        shortVideoTabShown = false
        plugInTimeMs = 7200000L
        incentiveVideoMode = -1
        pullUpInsideOpenScreen = false
        funcReturnHold = false
        funcButtonShown = false
        flowSelfRendering = 0
        homeInsertScreen = false
        homeFullScreen = 0
        tabFullScreen = 0
        switchTabInsertScreen = false
        decodeWifiSwitch = true
        decodeWifiPopup = true
        decodeWifiAd = 0

        funcPopupMap.put(0, FuncPopupConfig())
        funcPopupMap.put(1, FuncPopupConfig())
        funcPopupMap.put(2, FuncPopupConfig())
        funcPopupMap.put(3, FuncPopupConfig())
        funcPopupMap.put(4, FuncPopupConfig())
        funcPopupMap.put(5, FuncPopupConfig())
    }

    val isDecodeWifiSwitch: Boolean get() = decodeWifiSwitch
    val isDecodeWifiPopup: Boolean get() = decodeWifiPopup

    /**
     * Callers must pass 0 to 5. Any other id yields null from SparseArray.get and throws at this
     * non-null return type.
     */
    fun getFuncPopup(funcId: Int): FuncPopupConfig = funcPopupMap.get(funcId)

    companion object
}

/*
 * A test fixture writes config 1149 into ABTestManager, so that every external pop-up slot shares
 * one switch, one countdown and one close-button delay. The tests for the pop-ups, BatteryMgr and
 * ExternalWifiMgr call it before they start activities or managers.
 */
package com.poc.secure.func.external

import com.poc.secure.abtest.ABTestManager
import com.poc.secure.abtest.config.FeatureConfig
import org.json.JSONArray
import org.json.JSONObject

/** Serves config 1149 with every pop-up slot switched and timed as given. */
fun useExternalConfig(enabled: Boolean = true, countdownSeconds: Int, closeDelayMs: Int) {
    // enabled becomes 1 or 0 in func_popup_switch, and closeDelayMs goes into
    // popup_closebutton_show.
    val popup = JSONArray().put(
        JSONObject().put("cfg_id", 1).put("func_popup_switch", if (enabled) 1 else 0)
            .put("popup_countdown", countdownSeconds).put("popup_closebutton_show", closeDelayMs)
    )
    val cfg = JSONObject().put("cfg_id", 1)
    // The same popup array is put under all six slot keys.
    listOf("out_wifi_switch", "out_call_switch", "out_charge_switch", "out_low_electricity", "out_timing_popup", "out_Install_popup")
        .forEach { cfg.put(it, popup) }
    (ABTestManager.getConfigBean(1149) as FeatureConfig)
        .parse(JSONObject().put("infos", JSONObject().put("cfgs", JSONArray().put(cfg))))
}

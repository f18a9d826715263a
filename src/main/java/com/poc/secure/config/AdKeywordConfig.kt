/*
 * Chooses seven module ids from a JSON array of keyword entries, matched against the campaign
 * string from BuyChannelManager.getCampaign(). parseConfig hands the array to applyMatchingConfig,
 * which picks one entry and copies its true_module_id_1 to true_module_id_7 into the fields. reset
 * restores the declared defaults.
 */
package com.poc.secure.config

import com.poc.secure.startup.BuyChannelManager
import org.json.JSONArray
import org.json.JSONObject

class AdKeywordConfig : BaseAbConfig() {

    var moduleId1 = 10845
        private set
    var moduleId2 = 10849
        private set
    var moduleId3 = 10847
        private set
    var moduleId4 = 10851
        private set
    var moduleId5 = 10911
        private set
    var moduleId6 = 10923
        private set
    var moduleId7 = 10921
        private set
    val fallbackModuleId = 10851

    override val configKey = "key_ab_config_ad"

    // The entry with the highest cfg_id whose keyword occurs in the channel name wins;
    // an entry with an empty keyword is used otherwise
    private fun applyMatchingConfig(configs: JSONArray, channelName: String) {
        try {
            var bestConfig: JSONObject? = null
            var fallbackConfig: JSONObject? = null
            // Starting at zero means an entry needs a positive cfg_id to win, and on equal ids the
            // earlier entry stays. For campaign "abc_promo", the entries {promo, 3} and {abc, 5}
            // both match, and the second wins.
            var maxCfgId = 0
            for (i in 0 until configs.length()) {
                val item = configs.getJSONObject(i)
                val keyword = item.optString("ad_keyword")
                if (keyword.isEmpty()) {
                    // A later empty-keyword entry replaces an earlier one as the fallback.
                    fallbackConfig = item
                }
                if (keyword.isNotEmpty() && channelName.contains(keyword, ignoreCase = true)) {
                    val cfgId = item.optInt("cfg_id")
                    if (cfgId > maxCfgId) {
                        bestConfig = item
                        maxCfgId = cfgId
                    }
                }
            }
            val config = bestConfig ?: fallbackConfig
            // Fields change only here, after the loop, so an exception while reading an entry
            // leaves all seven ids as they were. Keys missing from the chosen entry fall back to
            // the same defaults that reset uses.
            if (config != null) {
                moduleId1 = config.optInt("true_module_id_1", 10845)
                moduleId2 = config.optInt("true_module_id_2", 10849)
                moduleId3 = config.optInt("true_module_id_3", 10847)
                moduleId4 = config.optInt("true_module_id_4", 10851)
                moduleId5 = config.optInt("true_module_id_5", 10911)
                moduleId6 = config.optInt("true_module_id_6", 10923)
                moduleId7 = config.optInt("true_module_id_7", 10921)
            }
        } catch (_: Exception) {}
    }

    override fun parseConfig(jsonArray: JSONArray) {
        applyMatchingConfig(jsonArray, BuyChannelManager.getCampaign())
    }

    override fun reset() {
        moduleId1 = 10845
        moduleId2 = 10849
        moduleId3 = 10847
        moduleId4 = 10851
        moduleId5 = 10911
        moduleId6 = 10923
        moduleId7 = 10921
    }

    companion object
}

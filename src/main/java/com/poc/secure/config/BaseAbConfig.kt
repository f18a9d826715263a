package com.poc.secure.config

import com.poc.secure.persistence.PersistenceHub
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Base of the A/B config beans (1149, 931, 952). parse() applies the "datas" object of a server
 * reply; save() keeps the last applied reply under configKey, and a bean that has applied none
 * yet first takes the stored one, so a config fetched once stays in force after a restart.
 */
abstract class BaseAbConfig {

    abstract val configKey: String

    /** Install days and user source the applied reply was served for. */
    var cdays = 0
        private set
    var userFrom = -1
        private set

    private var datas: String? = null
    private var restored = false

    /** Applies the "cfgs" array of a reply. */
    abstract fun parseConfig(jsonArray: JSONArray)

    /** Back to the defaults, for a reply without any "cfgs". */
    abstract fun reset()

    @Synchronized
    fun parse(datas: JSONObject) {
        restored = true
        cdays = datas.optInt("cdays", cdays)
        userFrom = datas.optInt("user_from", userFrom)
        val cfgs = datas.optJSONObject("infos")?.optJSONArray("cfgs")
        if (cfgs != null) parseConfig(cfgs) else reset()
        this.datas = datas.toString()
    }

    @Synchronized
    fun save() {
        val store = PersistenceHub.getInstance()
        if (!restored) {
            restored = true
            val stored = store.get(configKey, "")
            if (stored.isNotEmpty()) {
                try {
                    parse(JSONObject(stored))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
        // An unchanged reply is not written (and committed to disk) again on every call.
        datas?.takeIf { it != store.get(configKey, "") }?.let { store.put(configKey, it).commit() }
    }
}

/*
 * Loads one boolean A/B setting per subclass at most once. syncConfig restores the JSON saved
 * under configKey through applyJson. When nothing is stored, it draws a value from fetchValue,
 * applies it, reports it and saves what buildJson returns. A Mutex serialises the load, and the
 * loaded flag makes later calls return at once.
 */
package com.poc.secure.config

import android.os.Build
import com.poc.secure.persistence.ConfigStore
import com.poc.secure.statistics.EventReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.Random

abstract class AbConfigBase {

    private val mutex = Mutex()
    private var loaded = false

    abstract val configKey: String
    abstract val sourceKey: String

    abstract fun applyValue(value: Boolean)
    abstract fun applyJson(json: JSONObject)
    abstract fun buildJson(): JSONObject

    // Picks a random A/B group when nothing has been stored yet
    open suspend fun fetchValue(): Boolean =
        Random().nextBoolean()

    private suspend fun fetchAndPersist(value: Boolean) {
        val stateLabel = if (value) "1" else "2"
        EventReporter.uploadEvent(
            statusCode = stateLabel,
            operation = "abuser_sign",
            entrance = sourceKey,
            tab = Build.VERSION.RELEASE,
            position = Build.MANUFACTURER
        )
        // buildJson runs after syncConfig has called applyValue, so the saved JSON already holds
        // the chosen value.
        val json = buildJson()
        withContext(Dispatchers.IO) { ConfigStore.save(configKey, json.toString()) }
    }

    suspend fun syncConfig() {
        if (loaded) return
        mutex.withLock {
            val cached = withContext(Dispatchers.IO) { ConfigStore.load(configKey) }
            if (cached != null) {
                applyJson(JSONObject(cached))
            } else {
                val value = fetchValue()
                applyValue(value)
                fetchAndPersist(value)
            }
        }
        // Set only after the locked block finishes; if loading, parsing, reporting or saving
        // throws, it stays false and a later call tries again.
        loaded = true
    }
}

package com.poc.secure.persistence

import android.content.Context
import android.content.SharedPreferences
import com.poc.secure.AppContext

/**
 * The app's key-value store over SharedPreferences. The default passed to get decides the type
 * read; put stages a change that apply() or commit() writes.
 */
object PersistenceHub {
    private const val STORE_NAME = "app_store"

    class Store internal constructor(private val prefs: SharedPreferences) {
        private var editor: SharedPreferences.Editor? = null

        /**
         * Returns the stored value, or the default when the key is absent. Supported types:
         * Boolean, Int, Long, Float, String and Set<String>.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> get(key: String, default: T): T {
            if (!prefs.contains(key)) return default
            return when (default) {
                is Boolean -> prefs.getBoolean(key, default)
                is Int -> prefs.getInt(key, default)
                is Long -> prefs.getLong(key, default)
                is Float -> prefs.getFloat(key, default)
                is String -> prefs.getString(key, default)
                is Set<*> -> prefs.getStringSet(key, default as Set<String>)
                else -> throw IllegalArgumentException("Unsupported type for key $key")
            } as T
        }

        @Suppress("UNCHECKED_CAST")
        fun put(key: String, value: Any?): Store {
            val edit = editor ?: prefs.edit().also { editor = it }
            when (value) {
                null -> edit.remove(key)
                is Boolean -> edit.putBoolean(key, value)
                is Int -> edit.putInt(key, value)
                is Long -> edit.putLong(key, value)
                is Float -> edit.putFloat(key, value)
                is String -> edit.putString(key, value)
                is Set<*> -> edit.putStringSet(key, value as Set<String>)
                else -> throw IllegalArgumentException("Unsupported type for key $key")
            }
            return this
        }

        fun apply() {
            editor?.apply()
            editor = null
        }

        fun commit(): Boolean {
            val result = editor?.commit() ?: true
            editor = null
            return result
        }
    }

    /**
     * Each call hands out a new Store, so staged changes are never shared between callers.
     */
    fun getStore(): Store =
        Store(AppContext.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE))

    fun getInstance(): Store = getStore()

    fun store(): Store = getStore()
}

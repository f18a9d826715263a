package com.poc.secure.startup

import android.content.Context

object StartupTasks {
    /**
     * loadTasks always runs before prepareTasks.
     */
    fun init(context: Context) {
        loadTasks(context)
        prepareTasks(context)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun prepareTasks(context: Context) {
    }

    @Suppress("UNUSED_PARAMETER")
    private fun loadTasks(context: Context) {
    }
}

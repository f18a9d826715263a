package com.poc.secure

import android.app.Application
import android.content.Context

/**
 * Process-wide access to the application. MainApp sets it first thing in onCreate.
 */
object AppContext {
    private lateinit var application: Application

    fun init(app: Application) {
        application = app
    }

    fun getApplication(): Application = application

    fun getContext(): Context = application
}

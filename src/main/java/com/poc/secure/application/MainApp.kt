package com.poc.secure.application

import android.app.Application
import android.content.Context
import com.poc.secure.AppContext
import com.poc.secure.func.splash.SplashAdLayer
import com.poc.secure.startup.AppBootstrap

class MainApp : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.init(this)
        // Registered before any activity starts, so the splash ad layer counts every started one.
        SplashAdLayer.registerLifecycleCallbacks(this)
    }

    /**
     * Runs the startup chain once the user has agreed to the privacy terms.
     */
    object Launcher {
        fun initialize(context: Context) {
            AppBootstrap.start(context)
        }
    }
}

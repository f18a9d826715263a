package com.poc.secure.crash

import android.util.Log
import com.poc.secure.AppContext
import java.io.File
import java.io.PrintWriter

/**
 * Keeps each reported crash: logged, and its stack trace written to files/crash/<time>.txt.
 */
object CrashReporter {
    private const val TAG = "CrashReporter"

    fun report(throwable: Throwable) {
        Log.e(TAG, "crash reported", throwable)
        val dir = File(AppContext.getContext().filesDir, "crash")
        if (!dir.exists() && !dir.mkdirs()) return
        PrintWriter(File(dir, "${System.currentTimeMillis()}.txt")).use {
            throwable.printStackTrace(it)
        }
    }
}

/*
 * Main-thread helpers: a LiveData setter that works from any thread, posting through one shared
 * main-looper Handler, and a Toast built from ContextHolder's context.
 */
package com.cs.bd.ad.manager.extend

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import lib.ads.core.sdk.ContextHolder

/**
 * 在主线程上直接 setValue，其他线程上 postValue
 */
fun <T> MutableLiveData<T>.setValueOnMain(value: T) {
    // On the main thread observers are updated before this returns; postValue instead queues the
    // value, and of several posts made before the main thread runs, only the last one is
    // delivered.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        this.value = value
    } else {
        this.postValue(value)
    }
}

/**
 * It is bound to the main Looper, so every task posted through it runs on the UI thread.
 */
private val mainHandler = Handler(Looper.getMainLooper())

fun postToMain(r: () -> Unit) {
    mainHandler.post(r)
}

fun postDelayed(delayMillis: Long, task: Runnable) {
    mainHandler.postDelayed(task, delayMillis)
}

fun showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    val context = ContextHolder.getContext()
    Toast.makeText(context, text, duration).show()
}

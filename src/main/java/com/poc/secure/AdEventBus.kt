package com.poc.secure

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData

/**
 * Main-thread helpers: toasts, LiveData updates and deferred actions.
 */
object AdEventBus {
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /**
     * Sets the value at once on the main thread, otherwise posts it.
     */
    fun <T> setValue(liveData: MutableLiveData<T>, value: T) {
        if (isMainThread()) {
            liveData.value = value
        } else {
            liveData.postValue(value)
        }
    }

    /**
     * Runs the action on the main thread after the message being handled now.
     */
    fun postAction(action: () -> Unit) {
        mainHandler.post { action() }
    }

    /**
     * Registers a one-shot action; it runs once on the main thread after the current dispatch.
     */
    fun register(action: () -> Unit) {
        postAction(action)
    }

    fun showToast(message: String?) {
        if (message.isNullOrEmpty()) return
        if (isMainThread()) {
            Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show()
        } else {
            postAction { showToast(message) }
        }
    }

    fun showToast(@StringRes resId: Int) {
        showToast(AppContext.getContext().getString(resId))
    }
}

package com.poc.secure

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Location access for the Wi-Fi screens: scan results and the current SSID are only readable with
 * the fine location permission and, from Android 9 on, with the location service switched on.
 */
object LocationPermissionHelper {

    /**
     * Answers whether the location permission is granted (the splash asks for it with the other
     * start-up permissions; the home tips ask again through PermissionUtils). The answer is given
     * once, when [owner] is started, so a screen whose view is already gone gets no call.
     */
    fun requestLocation(owner: LifecycleOwner, callback: (Boolean) -> Unit) {
        val answer = MutableLiveData<Boolean>()
        answer.observe(owner, object : Observer<Boolean> {
            override fun onChanged(granted: Boolean) {
                answer.removeObserver(this)
                callback(granted)
            }
        })
        answer.value = ContextCompat.checkSelfPermission(
            AppContext.getContext(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Checks the location service and, when it is off, opens the system location settings so the
     * user can enable it.
     */
    fun checkAndEnable() {
        val context = AppContext.getContext()
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!LocationManagerCompat.isLocationEnabled(locationManager)) {
            context.startActivity(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

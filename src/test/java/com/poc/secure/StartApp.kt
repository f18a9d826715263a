package com.poc.secure

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Starts the app under Robolectric as Android would (the manifest's Application, then the launcher
 * Activity), prints the texts of the screen it shows and saves it as a PNG under target/.
 * Not part of the test run; README: `mvn -q test -Dtest=StartApp [-Dclicks=agreeButton,restart]`.
 * `clicks` lists steps taken as a user would: a view id name to tap, `back`, `wait` (2 s),
 * or `restart` (the running screen ends as on a phone, then the app's next start, with what it
 * stored kept). The user answers "allow" to the permission requests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    private val out = File(System.getProperty("start.out", "target"))

    @Test
    fun start() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // A phone's Wi-Fi answers a scan with a list, empty when nothing is near.
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(emptyList())
        // A phone holds its Wi-Fi state as sticky broadcasts: Wi-Fi on, not connected.
        app.sendStickyBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
            .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED))
        app.sendStickyBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)))
        // Frames come as the clock passes, not the other way round, so a step takes the time it names.
        ShadowChoreographer.setPaused(true)
        var activity: Activity = launch()
        show(activity, "start")
        val steps = System.getProperty("clicks", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        steps.forEachIndexed { index, step ->
            when (step) {
                "restart" -> {
                    // A phone ends the running screen before the next start; the start's splash shows first.
                    controller.pause().stop().destroy()
                    activity = launch(1000)
                    show(activity, "step ${index + 1}: restart, splash")
                    idle(9000)
                }
                "back" -> activity.onBackPressed()
                "wait" -> idle(2000)
                else -> {
                    val id = activity.resources.getIdentifier(step, "id", activity.packageName)
                    val view = activity.window.decorView.findViewById<View>(id)
                        ?: error("no view '$step' on this screen")
                    view.performClick()
                }
            }
            idle(500)
            show(activity, "step ${index + 1}: $step")
        }
    }

    private lateinit var controller: ActivityController<MainActivity>

    private fun launch(millis: Long = 10000): Activity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(millis)
        return controller.get()
    }

    // Worker threads (network replies) run in real time, so each 100 ms of the main clock also passes for real,
    // as it does on a phone.
    private fun idle(millis: Long) {
        repeat((millis / 100).toInt()) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private var shots = 0
    private var toasts = 0

    private fun show(activity: Activity, title: String) {
        val root = activity.window.decorView
        println("=== $title: ${activity.javaClass.simpleName} ===")
        printTexts(root)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && (it.context as ContextWrapper).baseContext === activity }?.let { println("dialog:"); printTexts(it.window!!.decorView) }
        if (ShadowToast.shownToastCount() > toasts) {
            val view = ShadowToast.getLatestToast().view
            if (view == null) println("toast: ${ShadowToast.getTextOfLatestToast()}") else { println("toast:"); printTexts(view) }
        }
        toasts = ShadowToast.shownToastCount()
        out.mkdirs()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(out, "start-${shots++}.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: ${file.path}")
    }

    // Called on a window's root or a toast's own view: a visible chain down from there is what isShown checks.
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) {
            val name = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            println("${name ?: view.javaClass.simpleName}: ${view.text}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}

/*
 * Robolectric tests of the app's start through MainActivity. They cover the privacy dialog for a
 * new user, consent stored in PersistenceHub, the splash waiting out its timeout before home, a
 * dispatch intent that skips straight to a function screen, and the agreement link opening a web
 * view. setUp resets process-wide state before each launch: the splash config, the splash flag,
 * the shared content page fragment, the Wi-Fi scan and the permissions. tearDown clears the
 * pending function id and ends every activity started through launch(), so no test leaks state
 * into the next.
 */
package com.poc.secure

import android.Manifest.permission
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.contentpage.ContentPageManager
import com.poc.secure.func.external.ExternalGlobalMgr
import com.poc.secure.func.splash.SplashAdLayer
import com.poc.secure.persistence.PersistenceHub
import com.wifi.connectanytime.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun setUp() {
        // No splash ad is served (module without fill), so the splash ends by its 8 s timeout.
        ABTestManager.getConfigBean(952)
            .parse(JSONObject("""{"infos":{"cfgs":[{"ad_keyword":"","true_module_id_4":1}]}}"""))
        // SplashAdLayer.isShowing is process-wide, so it is reset in case an earlier test left it
        // true.
        SplashAdLayer.isShowing = false
        // The process-wide content page may still be added to an activity an earlier test left.
        ContentPageManager.getFragment(RuntimeEnvironment.getApplication()).run {
            // commitNow removes the fragment at once, before this test's activity tries to add it.
            // Allowing state loss avoids a throw if the old activity has already saved its state.
            if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        }
        // The device reports no networks nearby (a list, as Android gives, not null).
        val wifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Sets an empty scan result list, as the comment above describes.
        shadowOf(wifi).setScanResults(emptyList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            permission.READ_PHONE_STATE, permission.WRITE_EXTERNAL_STORAGE,
            permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION
        )
    }

    @After
    fun tearDown() {
        // Resets the pending function id to -1 so a leftover id cannot send a later launch to a
        // function screen.
        ExternalGlobalMgr.get.setPendingFunId(-1)
        // Each launched activity is taken through pause, stop and destroy, so none stays resumed
        // into the next test.
        controllers.forEach { it.pause().stop().destroy() }
    }

    /**
     * Filled by launch(); tearDown walks every entry.
     */
    private val controllers = ArrayList<ActivityController<MainActivity>>()

    /**
     * Advances the main looper's clock by time and runs every task that falls due. With ZERO, only
     * tasks already due run.
     */
    private fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    private fun launch(intent: Intent? = null): MainActivity {
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        controllers.add(controller)
        // setup() drives the activity through create, start and resume. The zero idle then runs
        // the tasks the start posted.
        return controller.setup().get().also { idle() }
    }

    private fun MainActivity.navHost() =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun MainActivity.destination() = navHost().navController.currentDestination?.id

    /**
     * Reads through a new Store each call; false when the key was never written.
     */
    private fun agreed() = PersistenceHub.getStore().get("KEY_USER_AGREED", false)

    @Test
    fun newUserSeesPrivacyDialogAndDisagreeOnlyShowsTips() {
        val activity = launch()
        assertEquals(R.id.splashFragment, activity.destination())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.privacyLayout).visibility)
        val content = activity.findViewById<TextView>(R.id.privacyContent).text.toString()
        assertTrue(content.contains(activity.getString(R.string.user_agreement)))
        assertTrue(content.contains(activity.getString(R.string.privacy_policy)))

        activity.findViewById<View>(R.id.disagreeButton).performClick()
        // Nine seconds is past the splash timeout, so the checks below show that disagreeing keeps
        // the splash and dialog even after it.
        idle(Duration.ofSeconds(9))
        assertEquals(
            activity.getString(R.string.privacy_tips, activity.getString(R.string.app_name)),
            ShadowToast.getTextOfLatestToast()
        )
        assertFalse(agreed())
        assertEquals(R.id.splashFragment, activity.destination())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.privacyLayout).visibility)
    }

    @Test
    fun agreeStoresConsentAndReachesHomeAfterTimeout() {
        val activity = launch()
        activity.findViewById<View>(R.id.agreeButton).performClick()
        // Consent is read right after the click with no looper idle, so the agree handler stores
        // it synchronously.
        assertTrue(agreed())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.privacyLayout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.splashProgress).visibility)
        // No ad and no pending function: the splash waits for its timeout.
        assertEquals(R.id.splashFragment, activity.destination())

        idle(Duration.ofSeconds(9))
        // After 9 s the timeout has moved navigation from the splash to home.
        assertEquals(R.id.mainFragment, activity.destination())
        // The splash left the back stack: back on home leaves the app.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storedConsentSkipsDialogAndGoesHome() {
        // commit() writes before launch, so the activity finds consent already stored when it
        // starts.
        PersistenceHub.getStore().put("KEY_USER_AGREED", true).commit()
        val activity = launch()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.privacyLayout).visibility)
        idle(Duration.ofSeconds(9))
        assertEquals(R.id.mainFragment, activity.destination())
    }

    @Test
    fun dispatchedFunctionSkipsTheSplashWait() {
        PersistenceHub.getStore().put("KEY_USER_AGREED", true).commit()
        // Dispatch action with function id 0; consent is already stored, so the dialog does not
        // block the start.
        val intent = Intent(MainActivity.ACTION_DISPATCH).putExtra(MainActivity.KEY_FUN_ID, 0)
        val activity = launch(intent)
        // Home at once, and the home tab hands the pending function on to its screen.
        assertEquals(R.id.wifiAccelerateFragment, activity.destination())
        assertEquals(-1, ExternalGlobalMgr.get.getPendingFunId())
    }

    @Test
    fun agreementLinkOpensWebViewWithItsUrl() {
        val activity = launch()
        val text = activity.findViewById<TextView>(R.id.privacyContent)
        val spanned = text.text as Spanned
        // start is where the agreement text begins. The range from start to start + 1 picks the
        // span covering its first character, and single() fails if there is none or more than one.
        val start = spanned.toString().indexOf(activity.getString(R.string.user_agreement))
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(text)
        idle()

        assertEquals(R.id.webViewFragment, activity.destination())
        val url = activity.getString(R.string.setting_about_user_agreement_url)
        // The primary navigation fragment of the NavHost's child manager is the current
        // destination's fragment.
        val page = activity.navHost().childFragmentManager.primaryNavigationFragment!!
        assertEquals(url, page.requireArguments().getString("key_url"))
        // The cast requires the fragment's root view to be the WebView, and the URL must match
        // both the key_url argument and the last loaded URL.
        assertEquals(url, shadowOf(page.requireView() as WebView).lastLoadedUrl)
    }
}

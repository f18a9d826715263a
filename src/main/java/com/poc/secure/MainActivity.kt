package com.poc.secure

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.poc.secure.func.external.ExternalGlobalMgr
import com.wifi.connectanytime.R

/**
 * The single activity. Its layout hosts the navigation graph (splash first) and the splash ad
 * layer above it.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        handleDispatch(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleDispatch(intent)
        // Already on the home screen: the pending function opens at once.
        val current = currentFragment()
        if (current != null && navHost().navController.currentDestination?.id == R.id.mainFragment) {
            ExternalGlobalMgr.get.navigateToAccelerate(current)
        }
    }

    /**
     * A dispatch from outside (notification, popup) names the function to open after the splash.
     */
    private fun handleDispatch(intent: Intent?) {
        if (intent?.action == ACTION_DISPATCH) {
            ExternalGlobalMgr.get.setPendingFunId(intent.getIntExtra(KEY_FUN_ID, -1))
        }
    }

    private fun navHost(): NavHostFragment =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    private fun currentFragment(): BaseFragment? =
        navHost().childFragmentManager.primaryNavigationFragment as? BaseFragment

    override fun onBackPressed() {
        if (currentFragment()?.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val ACTION_DISPATCH = "com.wifi.connectanytime.action.DISPATCH"
        const val KEY_FUN_ID = "key_fun_id"
    }
}

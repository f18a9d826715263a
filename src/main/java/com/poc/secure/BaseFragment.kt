package com.poc.secure

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import com.wifi.connectanytime.R

/**
 * Base of the app's screens. Navigation goes through the activity's nav host, so pages hosted
 * outside it (the home tabs) navigate the same way.
 */
open class BaseFragment : Fragment() {

    protected fun navController(): NavController =
        (requireActivity().supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    open fun navigate(
        resId: Int,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ) {
        navController().navigate(resId, args, navOptions, navigatorExtras)
    }

    fun navigate(resId: Int, args: Bundle?) {
        navigate(resId, args, null, null)
    }

    fun navigate(resId: Int) {
        navigate(resId, null, null, null)
    }

    /**
     * Navigates only when the action leads from the current screen, so a second tap during a
     * transition is ignored.
     */
    fun navigateTo(resId: Int, args: Bundle? = null) {
        if (navController().currentDestination?.getAction(resId) != null) {
            navigate(resId, args, null, null)
        }
    }

    fun navigateBack() {
        navController().navigateUp()
    }

    /**
     * Goes back as the back key does, so the screen's own onBackPressed applies.
     */
    fun goBack() {
        requireActivity().onBackPressed()
    }

    /**
     * Called by MainActivity on a back press; true means the press was consumed.
     */
    open fun onBackPressed(): Boolean = false

    open fun isFullScreen(): Boolean = false

    override fun onResume() {
        super.onResume()
        if (isFullScreen()) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}

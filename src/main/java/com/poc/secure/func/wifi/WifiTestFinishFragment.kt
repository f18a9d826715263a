/*
 * Result screen shown after a Wi-Fi task ends. It animates the result icon, title and description
 * into view, and sets those texts from the entrance argument passed by the calling screen. It also
 * shows an interstitial ad and a native ad, both given the view lifecycle owner. Both the back
 * icon and the system back action pop to the main screen rather than returning to the task screen.
 */
package com.poc.secure.func.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.cs.bd.ad.manager.extend.NativeAdContainer
import com.poc.secure.BaseFragment
import com.poc.secure.ad.SecureAdController
import com.wifi.connectanytime.R

class WifiTestFinishFragment : BaseFragment() {

    companion object {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.wifi_test_finish_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        prepareView()
        setupViews()

        // Ads are requested only after the views are set up, and each request is passed
        // viewLifecycleOwner along with the activity.
        SecureAdController.showInterstitial(requireActivity(),viewLifecycleOwner)
        SecureAdController.showNativeAd(
            requireActivity(),
            viewLifecycleOwner,
            container = requireView().findViewById<NativeAdContainer>(R.id.bottom_ad_container)
        )
    }

    // Slides in from the bottom of the parent while fading in.
    private fun createAnimation(): Animation = AnimationSet(true).apply {
            val translate = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
            )
            val alpha = AlphaAnimation(0.5f, 1.0f)
            interpolator = AccelerateDecelerateInterpolator()
            addAnimation(translate)
            addAnimation(alpha)
            duration = 1000L
        }

    private fun prepareView() {
    }

    private fun setupViews() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener { onDoneClick(this,it) }
        // createAnimation is called once per view, so each view runs its own set: it starts one
        // parent height below its place at half opacity and reaches its layout position fully
        // opaque after one second.
        requireView().findViewById<ImageFilterView>(R.id.iv_result).startAnimation(createAnimation())
        requireView().findViewById<TextView>(R.id.tv_result_desc).startAnimation(createAnimation())
        requireView().findViewById<TextView>(R.id.tv_result_title).startAnimation(createAnimation())

        // The entrance value selects the texts: speed uses the title_desc argument as the
        // description, security and accelerate use fixed strings, and a missing or other value
        // keeps the layout's texts.
        val entrance = arguments?.getString("entrance")
        entrance?.let {
            when (it) {
                "accelerate" -> {
                    requireView().findViewById<TextView>(R.id.tv_result_desc).text = getString(R.string.wifi_just_optimized)
                }
                "speed" -> {
                    requireView().findViewById<TextView>(R.id.tv_result_title).text = getString(R.string.network_speed)
                    requireView().findViewById<TextView>(R.id.tv_result_desc).text = arguments?.getString("title_desc")
                }
                "security" -> {
                    requireView().findViewById<TextView>(R.id.tv_result_title).text = getString(R.string.network_security)
                    requireView().findViewById<TextView>(R.id.tv_result_desc).text = getString(R.string.network_security_result)
                }
            }
        }
    }

    private fun onDoneClick(fragment: WifiTestFinishFragment, view: View) {
        fragment.navigate(R.id.action_pop_to_main)
    }

    /**
     * Leaves through the same pop to the main screen as the back icon, then returns true.
     */
    override fun onBackPressed(): Boolean {
        navigate(R.id.action_pop_to_main)
        return true
    }
}

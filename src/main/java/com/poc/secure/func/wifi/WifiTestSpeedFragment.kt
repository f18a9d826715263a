/*
 * Runs a Wi-Fi speed test screen in three stages: ping, then download, then upload. Results for
 * each stage arrive through view model LiveData and drive the Lottie animations and result texts.
 * The test button's selected state records whether a test is running; a click toggles it and
 * starts or stops the view model test, and the button is clicked automatically once so the test
 * begins on entry. A failed figure, a stopping click or a connected emission from WifiHelper
 * resets the screen to idle and stops the test. When the upload stage finishes, the screen opens
 * the result screen with the final download speed.
 */
package com.poc.secure.func.wifi

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.airbnb.lottie.LottieAnimationView
import com.poc.secure.FuncEventBus
import com.poc.secure.BaseFragment
import com.poc.secure.ad.SecureAdController
import com.poc.secure.utils.WifiHelper
import com.wifi.connectanytime.R
import java.text.DecimalFormat

class WifiTestSpeedFragment : BaseFragment() {

    private lateinit var viewModel: WifiTestSpeedViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.wifi_test_speed_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        setupClicks()
        //预加载广告
        SecureAdController.preloadInfoFlow(requireActivity())
    }

    /**
     * Puts the screen back in the idle state. Results show as dashes with empty units, and the
     * gauge animation is stopped and rewound to frame 0 so the next run starts from the beginning.
     * The current speed and status texts are hidden, and the button is unselected with its start
     * label.
     */
    private fun resetUi() {
        requireView().findViewById<LottieAnimationView>(R.id.loading_animation).visibility = View.INVISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.result_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_ping).text = "-"
        requireView().findViewById<TextView>(R.id.tv_ping_unit).text = ""
        requireView().findViewById<TextView>(R.id.tv_download).text = "-"
        requireView().findViewById<TextView>(R.id.tv_download_unit).text = ""
        requireView().findViewById<TextView>(R.id.tv_upload).text = "-"
        requireView().findViewById<TextView>(R.id.tv_upload_unit).text = ""
        requireView().findViewById<LottieAnimationView>(R.id.speed_animation).apply {
            cancelAnimation()
            frame = 0
        }
        requireView().findViewById<TextView>(R.id.tv_current_speed).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_test_status).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tv_test_button).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_test_button).text = getString(R.string.start_speed_test)
    }

    /**
     * Returns its argument so update handlers can write if (handleError(...)) return and skip
     * drawing a failed figure; on failure it shows an error message, resets the UI and stops the
     * test.
     */
    private fun handleError(error: Boolean): Boolean {
        if (error) {
            FuncEventBus.showMessage(R.string.network_test_error)
            resetUi()
            viewModel.stopTest()
        }
        return error
    }

    private fun setupClicks() {

        requireView().findViewById<TextView>(R.id.tv_test_button).setOnClickListener { onStartStopClick(this,it) }
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener {  onBackClick(this,it) }

        // Posting the start to the button defers it until after onViewCreated has finished, so the
        // simulated click runs through the normal start path with observers and listeners already
        // in place.
        requireView().findViewById<TextView>(R.id.tv_test_button).post {
            autoStartTest(this)
        }
    }

    private fun onStartStopClick(fragment: WifiTestSpeedFragment, view: View) {
        // Without a Wi-Fi connection the click only shows a message, and the button state is not
        // toggled.
        val isConnected = WifiHelper.instance.isConnectedToWifi()
        if (!isConnected) {
            FuncEventBus.showMessage(R.string.select_wifi_connect_first)
        } else {
            val btn= fragment.requireView().findViewById<TextView>(R.id.tv_test_button)
            // Selected means a test is running: the toggled state decides whether this click
            // starts or stops the test, so the same button serves both actions.
            btn.isSelected = !btn.isSelected
            if (btn.isSelected) {
                fragment.viewModel.startTest()

                fragment.requireView().findViewById<ConstraintLayout>(R.id.result_layout).visibility = View.INVISIBLE
                fragment.requireView().findViewById<LottieAnimationView>(R.id.loading_animation).visibility = View.VISIBLE
                // The loading animation loops without end until the ping result arrives and
                // onPingResult cancels and hides it.
                fragment.requireView().findViewById<LottieAnimationView>(R.id.loading_animation).repeatCount = ValueAnimator.INFINITE
                fragment.requireView().findViewById<LottieAnimationView>(R.id.loading_animation).setAnimation("net_loading.json")
                fragment.requireView().findViewById<LottieAnimationView>(R.id.loading_animation).playAnimation()

                fragment.requireView().findViewById<TextView>(R.id.tv_test_button).text = fragment.getString(R.string.stop_speed_test)
            } else {
                fragment.resetUi()
                fragment.viewModel.stopTest()
                fragment.requireView().findViewById<TextView>(R.id.tv_test_button).text = fragment.getString(R.string.start_speed_test)
            }
        }
    }

    private fun onBackClick(fragment: WifiTestSpeedFragment, view: View) {
        fragment.goBack()
    }

    private fun autoStartTest(fragment: WifiTestSpeedFragment) {
        // performClick fires the listener as a real tap would, so the Wi-Fi check and the toggle
        // in onStartStopClick also apply to the automatic start.
        fragment.requireView().findViewById<TextView>(R.id.tv_test_button).performClick()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(WifiTestSpeedViewModel::class.java)
        // Each stage observer is registered on viewLifecycleOwner, so updates stop when the view
        // is destroyed and no handler calls requireView on a view that is gone.
        viewModel.pingLiveData.observe(viewLifecycleOwner) { onPingResult(this,it) }
        viewModel.downloadLiveData.observe(viewLifecycleOwner) { onDownloadUpdate(this,it)   }
        viewModel.uploadLiveData.observe(viewLifecycleOwner) { onUploadUpdate(this,it) }
        // A connected emission resets the UI and stops any running test; a disconnected emission
        // only shows the test error message.
        WifiHelper.instance.connectedLiveData.observe(viewLifecycleOwner)  { onConnectionChanged(this,it) }
    }

    /**
     * The ping result ends the loading phase: it shows the result panel with the ping in ms and
     * starts the looping download gauge animation at 0MB/S.
     */
    private fun onPingResult(fragment: WifiTestSpeedFragment, pingResult: String) {
        fragment.requireView().findViewById<TextView>(R.id.tv_ping).text = pingResult
        fragment.requireView().findViewById<TextView>(R.id.tv_ping_unit).text = "ms"
        fragment.requireView().findViewById<LottieAnimationView>(R.id.loading_animation).cancelAnimation()
        fragment.requireView().findViewById<LottieAnimationView>(R.id.loading_animation).visibility = View.INVISIBLE
        fragment.requireView().findViewById<ConstraintLayout>(R.id.result_layout).visibility = View.VISIBLE

        fragment.requireView().findViewById<LottieAnimationView>(R.id.speed_animation).apply {
            repeatCount = ValueAnimator.INFINITE
            setAnimation("speed_download.json")
            playAnimation()
        }
        fragment.requireView().findViewById<TextView>(R.id.tv_current_speed).visibility = View.VISIBLE
        fragment.requireView().findViewById<TextView>(R.id.tv_current_speed).text = "0MB/S"
        fragment.requireView().findViewById<TextView>(R.id.tv_test_status).text = fragment.getString(R.string.testing_download_speed)
    }

    private fun onDownloadUpdate(fragment: WifiTestSpeedFragment, value: SpeedInfo) {
        if (fragment.handleError(value.failed)) return
        // Grouped with at most two decimals and trailing zeros dropped, so in an English locale
        // 12345.678 shows as 12,345.68 and 5.0 shows as 5.
        val formattedNumber = DecimalFormat("###,###,###.##").format(value.speed)
        fragment.requireView().findViewById<TextView>(R.id.tv_download).text = formattedNumber
        fragment.requireView().findViewById<TextView>(R.id.tv_download_unit).text = value.unit
        fragment.requireView().findViewById<TextView>(R.id.tv_current_speed).text = String.format("%s%s", formattedNumber, value.unit)

        // A download update with finished set switches the screen to the upload stage.
        if (value.finished) {
            // Reverse repeat mode makes the upload gauge swing back and forth while it repeats.
            fragment.requireView().findViewById<LottieAnimationView>(R.id.speed_animation).repeatMode = ValueAnimator.REVERSE
            fragment.requireView().findViewById<LottieAnimationView>(R.id.speed_animation).setAnimation("speed_upload.json")
            fragment.requireView().findViewById<LottieAnimationView>(R.id.speed_animation).playAnimation()
            fragment.requireView().findViewById<TextView>(R.id.tv_current_speed).text = "0MB/S"
            fragment.requireView().findViewById<TextView>(R.id.tv_test_status).text = fragment.getString(R.string.testing_upload_speed)
        }
    }

    private fun onUploadUpdate(fragment: WifiTestSpeedFragment, value: SpeedInfo) {
        if (fragment.handleError(value.failed)) return

        val formattedNumber = DecimalFormat("###,###,###.##").format(value.speed)
        fragment.requireView().findViewById<TextView>(R.id.tv_upload).text = formattedNumber
        fragment.requireView().findViewById<TextView>(R.id.tv_upload_unit).text = value.unit
        fragment.requireView().findViewById<TextView>(R.id.tv_current_speed).text = String.format("%s%s", formattedNumber, value.unit)

        // An upload update with finished set marks the test finished, returns the button to its
        // start state and opens the result screen; a running figure only shows the speed.
        if (value.finished) {
            fragment.requireView().findViewById<LottieAnimationView>(R.id.speed_animation).cancelAnimation()
            fragment.requireView().findViewById<TextView>(R.id.tv_current_speed).visibility = View.INVISIBLE
            fragment.requireView().findViewById<TextView>(R.id.tv_test_status).text = fragment.getString(R.string.testing_finish)

            fragment.requireView().findViewById<TextView>(R.id.tv_test_button).isSelected = false
            fragment.requireView().findViewById<TextView>(R.id.tv_test_button).text = fragment.getString(R.string.start_speed_test)

            val args = Bundle().apply {
                // The description shows the last download figure, read from downloadLiveData
                // rather than from the upload value; for example, a speed of 45.5 gives 45.5
                // followed by its unit.
                val speedText = DecimalFormat("###,###,###.##").format(fragment.viewModel.downloadLiveData.value?.speed)+fragment.viewModel.downloadLiveData.value?.unit
                putString("entrance", "speed")
                putString("title_desc", speedText)
            }
            // The finish screen reads entrance speed to show the network speed title, and uses
            // this download text as its description.
            fragment.navigate(R.id.action_test_speed_to_finish,args)
        }
    }

    private fun onConnectionChanged(fragment: WifiTestSpeedFragment, connected: Boolean) {
        if (connected) {
            fragment.resetUi()
            fragment.viewModel.stopTest()
        } else {
            FuncEventBus.showMessage(R.string.network_test_error)
        }
    }
}

/*
 * Plays an acceleration animation, then swaps to a result layout where a tip list grows from
 * view-model data, and finally navigates to a finish screen. Observers are attached in
 * initViewModel before initView starts the animation, so viewModel exists when the animation-end
 * listener first calls loadData. Each tipsLiveData emission refreshes the adapter, scrolls and
 * calls loadData again, so loading repeats for as long as the view model keeps posting tips. An
 * endLiveData emission leaves for the finish screen.
 */
package com.poc.secure.func.wifi

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.poc.secure.BaseFragment
import com.poc.secure.ad.SecureAdController
import com.wifi.connectanytime.R

class WifiAccelerateFragment : BaseFragment() {

    private lateinit var adapter: SecureTipsAdapter
    private lateinit var viewModel: WifiAccelerateViewModel

    private fun initView() {
        adapter = SecureTipsAdapter()
        // The list only moves through smoothScrollToPosition, never by user scrolling
        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.tipsList).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.tipsList).adapter = adapter
        requireView().findViewById<LottieAnimationView>(R.id.accelerateAnimation).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // On the animation's end the accelerate layout is hidden, the result layout and its
            // animation are shown, and the first loadData call starts the tip loop.
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<ConstraintLayout>(R.id.accelerateLayout).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.resultLayout).visibility = View.VISIBLE
                requireView().findViewById<LottieAnimationView>(R.id.resultAnimation).playAnimation()
                viewModel.loadData()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        requireView().findViewById<LottieAnimationView>(R.id.accelerateAnimation).playAnimation()
    }

    private fun initViewModel() {
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes of the fragment.
        viewModel = ViewModelProvider(this)[WifiAccelerateViewModel::class.java]
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so
        // requireView in updateList is not reached without a view.
        viewModel.tipsLiveData.observe(viewLifecycleOwner) { tips: ArrayList<String> ->
            updateList(tips)
        }
        viewModel.endLiveData.observe(viewLifecycleOwner) { end: Boolean ->
            navigateToFinish(end)
        }
    }

    /**
     * The whole list is replaced and rebound each time, not diffed.
     */
    private fun updateList(tips: ArrayList<String>) {
        adapter.tips = tips
        adapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.tipsList).smoothScrollToPosition(tips.size)
        // Asking for more data from inside the observer is what drives the step-by-step loading.
        viewModel.loadData()
    }

    private fun navigateToFinish(end: Boolean) {
        val bundle = Bundle()
        bundle.putString("entrance", "accelerate")
        // The "accelerate" value under key "entrance" travels with the navigation action.
        navigate(R.id.action_accelerate_to_finish, bundle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.wifi_accelerate_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initView, because the animation listener set there calls
        // viewModel.loadData.
        initViewModel()
        initView()
        // Ads are requested up front, before the animation finishes.
        SecureAdController.preloadInterstitial(requireActivity())
        SecureAdController.preloadInfoFlow(requireActivity())
    }
}

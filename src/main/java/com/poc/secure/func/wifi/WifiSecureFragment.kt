/*
 * Shows a list of security tips that grows as the view model emits new lists, then moves to the
 * finish screen when the end signal arrives. Observers are registered before the list is built,
 * because building the list calls loadData on the view model. Each list update calls loadData
 * again, so loading and display alternate until the end signal fires. The finish screen is told
 * that the entrance was security. Interstitial and native ads are preloaded for that screen.
 */
package com.poc.secure.func.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.poc.secure.BaseFragment
import com.poc.secure.ad.SecureAdController
import com.wifi.connectanytime.R

class WifiSecureFragment : BaseFragment() {

    private lateinit var viewModel: WifiSecureViewModel
    private lateinit var adapter: SecureTipsAdapter

    private fun initView() {
        adapter = SecureTipsAdapter()
        // Vertical scrolling is disabled, so the list is laid out for display only and does not
        // respond to drag gestures.
        val layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean = false
        }
        requireView().findViewById<RecyclerView>(R.id.secure_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.secure_list).adapter = adapter
        viewModel.loadData()
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this).get(WifiSecureViewModel::class.java)
        viewModel.tipsLiveData.observe(viewLifecycleOwner) { updateList(this,it) }
        viewModel.endLiveData.observe(viewLifecycleOwner) { navigateToFinish(this,it) }
    }

    private fun updateList(fragment: WifiSecureFragment, list: ArrayList<String>) {
        fragment.adapter.tips = list
        fragment.adapter.notifyDataSetChanged()
        fragment.requireView().findViewById<RecyclerView>(R.id.secure_list).smoothScrollToPosition(list.size)
        fragment.viewModel.loadData()
    }

    private fun navigateToFinish(fragment: WifiSecureFragment, end: Boolean?) {
        val args = Bundle().apply {
            putString("entrance", "security")
        }
        fragment.navigate(R.id.action_secure_to_finish,args)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.wifi_secure_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViewModel must run first, because initView calls loadData on viewModel, which is
        // lateinit and is assigned only inside initViewModel.
        initViewModel()
        initView()

        //预加载广告
        SecureAdController.preloadInterstitial(requireActivity())
        SecureAdController.preloadInfoFlow(requireActivity())
    }


}

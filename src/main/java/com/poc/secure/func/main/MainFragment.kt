/*
 * Shows the main screen as a swipe-free ViewPager2 whose pages come from MainViewModel, with a
 * NavigationLayout tab bar whose item ids map to page indexes through the view model's tabIndexes.
 * onViewCreated gets the view model first, then wires the pager and tab listener and observes
 * pages, so each emission refills the adapter and reshapes the bar. Half a second later it
 * requests an interstitial ad if the fragment and activity are still usable and the splash ad
 * layer is not showing.
 */
package com.poc.secure.func.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.poc.secure.BaseFragment
import com.poc.secure.ad.SecureAdController
import com.poc.secure.func.splash.SplashAdLayer
import com.poc.secure.statistics.Seq103Statistic
import com.wifi.connectanytime.R

class MainFragment : BaseFragment() {

    private lateinit var viewModel: MainViewModel
    private lateinit var adapter: PageAdapter

    private fun setupViewPager() {
        adapter = PageAdapter(requireActivity())
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = adapter
        requireView().findViewById<ViewPager2>(R.id.view_pager)
            .isUserInputEnabled = false
        // Each click maps the item id to a tab name and logs a statistic, then jumps to that
        // name's page index without animation; a name absent from tabIndexes leaves the pager
        // unchanged.
        requireView().findViewById<NavigationLayout>(R.id.navigation)
            .selectedListener = { id ->
            val tabName = when (id) {
                R.id.tab_item_1 -> {
                    Seq103Statistic.upload(optionCode = "bdmessagepage_show")// 新闻tab的点击量
                    MainViewModel.TAB_NEWS
                }
                R.id.tab_item_2 -> {
                    Seq103Statistic.upload(optionCode = "mainpage_show")// wifi tab的点击量
                    MainViewModel.TAB_WIFI
                }
                // With all three pages this resolves to video; with two it resolves to whichever
                // of news or video exists, e.g. news and wifi only gives TAB_NEWS at index 1.
                R.id.tab_item_3 -> {
                    if (viewModel.tabIndexes.containsKey(MainViewModel.TAB_NEWS)) {
                        if (viewModel.tabIndexes.containsKey(MainViewModel.TAB_VIDEO)) {
                            Seq103Statistic.upload(optionCode = "videopage_show")// movie tab的点击量
                            MainViewModel.TAB_VIDEO
                        } else {
                            Seq103Statistic.upload(optionCode = "bdmessagepage_show")// 新闻tab的点击量
                            MainViewModel.TAB_NEWS
                        }
                    } else {
                        Seq103Statistic.upload(optionCode = "videopage_show")// movie tab的点击量
                        MainViewModel.TAB_VIDEO
                    }
                }
                else -> MainViewModel.TAB_WIFI
            }
            viewModel.tabIndexes[tabName]?.let {
                requireView().findViewById<ViewPager2>(R.id.view_pager)
                    .setCurrentItem(it, false)
            }
        }
        // pages was set in the view model's init, so the observer gets that list once the activity
        // is at least started.
        viewModel.pages.observe(
            requireActivity()
        ) { onPagesChanged(this, it) }
    }

    private fun initViewModel() {
        viewModel = ViewModelProvider(this)[MainViewModel::class.java]
    }

    /**
     * One page hides the bar and the divider line; two pages hide the first item and relabel the
     * second as wifi and the third as the remaining news or video page; with two or three pages
     * the second item, which maps to TAB_WIFI, is then selected.
     */
    private fun updateTabs(count: Int) {
        if (count == 1) {
            requireView().findViewById<NavigationLayout>(R.id.navigation).visibility =
                View.GONE
            requireView().findViewById<View>(R.id.line).visibility = View.GONE
        } else {
            if (count == 2) {
                val navigationLayout = requireView().findViewById<NavigationLayout>(R.id.navigation)
                navigationLayout.setItemVisibility(R.id.tab_item_1, View.GONE)
                navigationLayout.setItemText(R.id.tab_item_2, getString(R.string.tab_wifi))
                navigationLayout.setItemIcon(
                    R.id.tab_item_2,
                    resources.getDrawable(R.drawable.selector_tab_wifi)
                )
                if (!viewModel.tabIndexes.containsKey(MainViewModel.TAB_NEWS)) {
                    navigationLayout.setItemText(R.id.tab_item_3, getString(R.string.tab_video))
                    navigationLayout.setItemIcon(
                        R.id.tab_item_3,
                        resources.getDrawable(R.drawable.selector_tab_video)
                    )
                } else if (!viewModel.tabIndexes.containsKey(MainViewModel.TAB_VIDEO)) {
                    navigationLayout.setItemText(R.id.tab_item_3, getString(R.string.tab_news))
                    navigationLayout.setItemIcon(
                        R.id.tab_item_3,
                        resources.getDrawable(R.drawable.selector_tab_news)
                    )
                }
            }
            // setSelectedId ignores the id already selected, so the listener, and with it the jump
            // to the wifi page, runs only if the selection actually changes.
            requireView().findViewById<NavigationLayout>(R.id.navigation).setSelectedId(R.id.tab_item_2)
        }
    }

    private fun scheduleAd() {
        // Nothing is posted without a view; showAd rechecks state because the fragment or activity
        // may change during the 500 ms.
        view?.postDelayed({ showAd(this) }, 500)
    }

    override fun onBackPressed(): Boolean {
        requireActivity().finish()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.main_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupViewPager, which reads viewModel.
        initViewModel()
        setupViewPager()
        scheduleAd()
    }

    companion object {
        private fun onPagesChanged(fragment: MainFragment, value: ArrayList<Fragment>) {
            // The observer outlives the view; while the view is gone, the next view's own observer
            // brings it the latest pages.
            val viewPager = fragment.view?.findViewById<ViewPager2>(R.id.view_pager) ?: return
            // Allowing as many offscreen pages as there are pages keeps every page attached; the
            // wifi page is always present, so the size is at least 1, as ViewPager2 requires.
            viewPager.offscreenPageLimit = value.size
            fragment.adapter.fragments.clear()
            fragment.adapter.fragments.addAll(value)
            fragment.adapter.notifyDataSetChanged()
            fragment.updateTabs(value.size)
        }

        private fun showAd(fragment: MainFragment) {
            if (fragment.activity == null || fragment.view == null)
                return
            if (fragment.requireActivity().isFinishing)
                return
            if (SplashAdLayer.isShowing)
                return
            SecureAdController.showInterstitialAd(
                fragment.requireActivity(),
                fragment.viewLifecycleOwner
            )
        }

    }

    /**
     * Returns the stored fragment instances as they are rather than creating new ones;
     * onPagesChanged owns and refills the list.
     */
    class PageAdapter(fragment: FragmentActivity) :
        FragmentStateAdapter(fragment) {

        val fragments: MutableList<Fragment> = ArrayList()

        override fun getItemCount(): Int =
            fragments.size

        override fun createFragment(position: Int): Fragment =
            fragments[position]
    }

}

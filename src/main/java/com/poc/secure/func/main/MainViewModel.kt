/*
 * Decides at construction which main pages exist and in what order, from the tab switches of a
 * feature config, and publishes the fragments in pages plus a tab-name-to-position map in
 * tabIndexes for MainFragment.
 */
package com.poc.secure.func.main

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.secure.AppContext
import com.poc.secure.abtest.ABTestManager
import com.poc.secure.abtest.config.FeatureConfig
import com.poc.secure.news.NewsFragment
import com.poc.secure.contentpage.ContentPageManager
import com.poc.secure.func.wifi.WifiMainFragment

class MainViewModel : ViewModel() {

    val pages = MutableLiveData<ArrayList<Fragment>>()
    private var initialized = false
    /**
     * Keys are the TAB_ names and values are pager positions; a tab that is switched off has no
     * key, which is how MainFragment detects its absence.
     */
    val tabIndexes: MutableMap<String, Int> = LinkedHashMap()

    companion object {
        const val TAB_NEWS = "TAB_NEWS"
        const val TAB_WIFI = "TAB_WIFI"
        const val TAB_VIDEO = "TAB_VIDEO"
    }

    init {
        val pagesValue = ArrayList<Fragment>()
        // switches for the news and video tabs
        val featureConfig = ABTestManager.getConfigBean(1149) as FeatureConfig
        val newsEnable = featureConfig.bdInfoFlowTabShown
        // With both switches on the order is news, wifi, video; otherwise wifi comes first and at
        // most one of news or video follows at index 1, news taking priority, so the list holds
        // one to three pages.
        if (newsEnable && featureConfig.isShortVideoTabShown) {
            tabIndexes[TAB_NEWS] = 0
            tabIndexes[TAB_WIFI] = 1
            tabIndexes[TAB_VIDEO] = 2
            pagesValue.add(NewsFragment.createFragment())
            pagesValue.add(WifiMainFragment.newInstance())
            pagesValue.add(ContentPageManager.getFragment(AppContext.getContext()))
        } else {
            tabIndexes[TAB_WIFI] = 0
            pagesValue.add(WifiMainFragment.newInstance())
            if (featureConfig.bdInfoFlowTabShown) {
                tabIndexes[TAB_NEWS] = 1
                pagesValue.add(NewsFragment.createFragment())
            } else if (featureConfig.isShortVideoTabShown) {
                tabIndexes[TAB_VIDEO] = 1
                pagesValue.add(ContentPageManager.getFragment(AppContext.getContext()))
            }
        }
        pages.value = pagesValue
        initialized = true
    }

}

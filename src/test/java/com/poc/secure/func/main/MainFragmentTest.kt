package com.poc.secure.func.main

import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.poc.secure.contentpage.ContentPageManager
import com.poc.secure.func.wifi.app
import com.poc.secure.func.wifi.closeActivities
import com.poc.secure.func.wifi.idle
import com.poc.secure.func.wifi.launchHome
import com.poc.secure.func.wifi.setTabs
import com.poc.secure.func.wifi.setWifi
import com.wifi.connectanytime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {

    @After
    fun close() = closeActivities()

    /** Tests that leave their activity running keep the process-wide content page added there. */
    @Before
    fun freeContentPage() = ContentPageManager.getFragment(app).run {
        if (isAdded) parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
    }

    @Test
    fun pagesAndTabsFollowConfig1149() {
        setWifi(enabled = false)
        // News and video on: three pages, the Wi-Fi tab in the middle selected; a tab click
        // switches the page.
        setTabs(news = true, video = true)
        var root = launchHome().window.decorView
        val pager = { root.findViewById<ViewPager2>(R.id.view_pager) }
        val tab = { id: Int -> root.findViewById<NavigationItem>(id) }
        assertEquals(3, pager().adapter!!.itemCount)
        assertEquals(1, pager().currentItem)
        assertTrue(tab(R.id.tab_item_2).isSelected)
        tab(R.id.tab_item_3).performClick()
        idle()
        assertEquals(2, pager().currentItem)
        tab(R.id.tab_item_1).performClick()
        assertEquals(0, pager().currentItem)

        // News only: two pages, the first tab hidden and the third one shows the news.
        setTabs(news = true, video = false)
        root = launchHome().window.decorView
        assertEquals(2, pager().adapter!!.itemCount)
        assertEquals(View.GONE, tab(R.id.tab_item_1).visibility)
        assertEquals("News", tab(R.id.tab_item_3).findViewById<TextView>(R.id.text).text)
        assertEquals(R.drawable.selector_tab_news, shadowIcon(tab(R.id.tab_item_3)))
        tab(R.id.tab_item_3).performClick()
        assertEquals(1, pager().currentItem)

        // Neither: the Wi-Fi page alone and no bar.
        setTabs(news = false, video = false)
        root = launchHome().window.decorView
        assertEquals(1, pager().adapter!!.itemCount)
        assertEquals(View.GONE, root.findViewById<View>(R.id.navigation).visibility)
        assertEquals(View.GONE, root.findViewById<View>(R.id.line).visibility)
    }

    private fun shadowIcon(item: NavigationItem): Int =
        org.robolectric.Shadows.shadowOf(item.findViewById<android.widget.ImageView>(R.id.icon).drawable)
            .createdFromResId
}

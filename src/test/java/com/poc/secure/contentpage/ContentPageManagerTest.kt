/*
 * A Robolectric test checks that ContentPageManager hands out one cached fragment for a context.
 * The fragment carries the position id from a string resource as its "pos_id" argument. Once added
 * to a themed activity, its view is a TextView that shows the empty-page string.
 */
package com.poc.secure.contentpage

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.wifi.connectanytime.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ContentPageManagerTest {

    @Test
    fun videoTab_pageForPositionId_madeOnceAndShown() {
        val context = RuntimeEnvironment.getApplication()
        val fragment = ContentPageManager.getFragment(context)
        // A second call with the same context must return the same instance and not build a new
        // page.
        assertSame(fragment, ContentPageManager.getFragment(context))
        // The resource string is parsed with toLong, so the fragment argument must equal that
        // number as a Long.
        assertEquals(context.getString(R.string.ksad_video_pos_id).toLong(), fragment.requireArguments().getLong("pos_id"))

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The root view is cast to TextView, so the test fails if the page shows anything other
        // than a single text view.
        assertEquals(context.getString(R.string.ks_content_page_empty), (fragment.requireView() as TextView).text.toString())
    }
}

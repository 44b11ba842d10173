package com.telvaza.typeplay.ui.common

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.telvaza.typeplay.R
import com.telvaza.typeplay.ui.typing.HomeTypingFragment
import com.telvaza.typeplay.ui.typing.LibraryTypingFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HostToolbarActivityTest {
    private val activity = Robolectric.buildActivity(HostToolbarActivity::class.java).setup().get()

    private fun title() = activity.findViewById<TextView>(R.id.tvToolbarTitle).text.toString()
    private fun shown() = activity.supportFragmentManager.findFragmentById(R.id.hostFragmentContainer)

    private fun show(fragment: androidx.fragment.app.Fragment, title: String) {
        activity.showFragment(fragment, title)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showFragmentAddsOnceAndSecondCallOnlyRetitles() {
        val home = HomeTypingFragment()
        show(home, "首页")
        assertSame(home, shown())
        assertEquals("首页", title())
        assertEquals("首页", (home.view as TextView).text.toString())

        show(LibraryTypingFragment(), "词库")
        assertSame(home, shown())
        assertEquals("词库", title())
    }

    @Test
    fun backFinishes() {
        activity.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun barsPadToolbarAndContentOnceOverRepeatedDispatches() {
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 50, 0, 30)).build()
        val toolbar = activity.findViewById<View>(R.id.typingToolbar)
        val content = activity.findViewById<View>(R.id.hostFragmentContainer)
        repeat(2) { listOf(toolbar, content).forEach { ViewCompat.dispatchApplyWindowInsets(it, insets) } }
        assertEquals(listOf(50, 0), listOf(toolbar.paddingTop, toolbar.paddingBottom))
        assertEquals(listOf(0, 30), listOf(content.paddingTop, content.paddingBottom))
    }
}

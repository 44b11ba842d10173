/*
 * Robolectric checks of the bottom tabs in MainActivity and of HostToolbarActivity. JUnit builds a
 * new instance for each test, so each test gets a freshly set-up MainActivity, while the host is
 * built only when a test first uses it. After each click, idle runs pending main-looper work so
 * fragment transactions have committed before the assertions.
 */
package com.telvaza.typeplay.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.telvaza.typeplay.R
import com.telvaza.typeplay.ui.common.HostToolbarActivity
import com.telvaza.typeplay.ui.main.MainActivity
import com.telvaza.typeplay.ui.typing.HomeTypingFragment
import com.telvaza.typeplay.ui.typing.LibraryTypingFragment
import com.telvaza.typeplay.ui.widget.BottomNavTabView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * Read through the controller each time, so after recreate it returns the new activity rather
     * than the old one.
     */
    private val activity get() = controller.get()
    private val host by lazy { Robolectric.buildActivity(HostToolbarActivity::class.java).setup().get() }
    private val tabIds = listOf(R.id.tab_home, R.id.tab_library, R.id.tab_practice, R.id.tab_mine)

    private fun tab(id: Int) = activity.findViewById<BottomNavTabView>(id)
    private fun fragment(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)!!
    private fun selected() = tabIds.filter { tab(it).isSelected }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tap(id: Int) {
        tab(id).performClick()
        idle()
    }

    @Test
    fun startsOnHomeWithLabelsBound() {
        assertEquals(listOf(R.id.tab_home), selected())
        assertTrue(fragment("tag_home").isVisible)
        assertEquals(listOf("首页", "词库", "练习", "我的"), tabIds.map { tab(it).text.toString() })
    }

    @Test
    fun switchingTabsShowsOneFragmentAndKeepsEach() {
        val home = fragment("tag_home")
        tap(R.id.tab_library)
        val library = fragment("tag_library")
        assertTrue(library.isVisible && home.isHidden)
        assertEquals(listOf(R.id.tab_library), selected())
        // Index 1 of compoundDrawables is the top drawable, which BottomNavTabView swaps to the
        // selected icon.
        assertEquals(R.mipmap.ic_library_sel, shadowOf(tab(R.id.tab_library).compoundDrawables[1]).createdFromResId)
        // Tapping the current tab again must not add a fragment: only home and library remain, in
        // the order they were created.
        tap(R.id.tab_library)
        assertEquals(listOf(home, library), activity.supportFragmentManager.fragments)
        tap(R.id.tab_home)
        assertSame(home, fragment("tag_home"))
        assertTrue(home.isVisible && library.isHidden)
    }

    @Test
    fun recreationKeepsChosenTabWithoutSecondFragment() {
        tap(R.id.tab_practice)
        controller.recreate()
        idle()
        assertEquals(listOf(R.id.tab_practice), selected())
        // Home from the start plus practice: the restored fragments are reused, not added a second
        // time.
        assertEquals(2, activity.supportFragmentManager.fragments.size)
    }

    @Test
    fun barsPadViewsOnceOverRepeatedDispatches() {
        // Expected pairs are (paddingTop, paddingBottom): the content area and toolbar take the 50
        // top inset, and the bottom bar and host container take the 30 bottom inset, over zero
        // padding of their own.
        val insets = WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 50, 0, 30)).build()
        val views = listOf(activity to R.id.fragment_container, activity to R.id.bottom_nav_bar,
            host to R.id.typingToolbar, host to R.id.hostFragmentContainer).map { (a, id) -> a.findViewById<View>(id) }
        // Dispatching twice checks that padding is recomputed from the saved base, not stacked to
        // 100 or 60.
        repeat(2) { views.forEach { ViewCompat.dispatchApplyWindowInsets(it, insets) } }
        assertEquals(listOf(50, 0, 0, 30, 50, 0, 0, 30), views.flatMap { listOf(it.paddingTop, it.paddingBottom) })
    }

    @Test
    fun hostShowsFragmentOnceAndSecondCallOnlyRetitles() {
        val home = HomeTypingFragment()
        host.showFragment(home, "首页")
        idle()
        val title = host.findViewById<TextView>(R.id.tvToolbarTitle)
        assertEquals("首页" to "首页", title.text.toString() to (home.view as TextView).text.toString())
        host.showFragment(LibraryTypingFragment(), "词库")
        idle()
        assertEquals(listOf(home), host.supportFragmentManager.fragments)
        assertEquals("词库", title.text.toString())
    }

    @Test
    fun hostBackFinishes() {
        // Checked right away without idle, so the back button must finish the activity
        // synchronously.
        host.findViewById<View>(R.id.btnBack).performClick()
        assertTrue(host.isFinishing)
    }
}

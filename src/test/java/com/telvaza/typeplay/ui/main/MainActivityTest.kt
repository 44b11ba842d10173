package com.telvaza.typeplay.ui.main

import android.os.Looper
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.telvaza.typeplay.R
import com.telvaza.typeplay.ui.widget.BottomNavTabView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity get() = controller.get()
    private val tabIds = listOf(R.id.tab_home, R.id.tab_library, R.id.tab_practice, R.id.tab_mine)

    private fun tab(id: Int) = activity.findViewById<BottomNavTabView>(id)
    private fun fragment(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)!!
    private fun selected() = tabIds.filter { tab(it).isSelected }
    private fun icon(id: Int) = shadowOf(tab(id).compoundDrawables[1]).createdFromResId

    private fun tap(id: Int) {
        tab(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun startsOnHomeWithLabelsBound() {
        assertEquals(listOf(R.id.tab_home), selected())
        assertTrue(fragment("tag_home").isVisible)
        assertEquals(listOf("首页", "词库", "练习", "我的"), tabIds.map { tab(it).text.toString() })
        assertEquals(R.mipmap.ic_home_sel, icon(R.id.tab_home))
    }

    @Test
    fun switchingTabsShowsOneFragmentAndKeepsEach() {
        val home = fragment("tag_home")
        tap(R.id.tab_library)
        val library = fragment("tag_library")
        assertTrue(library.isVisible && home.isHidden)
        assertEquals(listOf(R.id.tab_library), selected())
        assertEquals(listOf(R.mipmap.ic_home_nor, R.mipmap.ic_library_sel), listOf(icon(R.id.tab_home), icon(R.id.tab_library)))

        tap(R.id.tab_library)
        assertEquals(listOf(home, library), activity.supportFragmentManager.fragments)
        assertEquals(listOf(R.id.tab_library), selected())

        tap(R.id.tab_home)
        assertSame(home, fragment("tag_home"))
        assertTrue(home.isVisible && library.isHidden)
        assertEquals(listOf(R.id.tab_home), selected())
    }

    @Test
    fun recreationKeepsChosenTabWithoutSecondFragment() {
        tap(R.id.tab_practice)
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(R.id.tab_practice), selected())
        assertEquals(2, activity.supportFragmentManager.fragments.size)
        assertTrue(fragment("tag_practice").isVisible)
    }

    @Test
    fun barsPadContentAndNavOnceOverRepeatedDispatches() {
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 50, 0, 30)).build()
        val content = activity.findViewById<View>(R.id.fragment_container)
        val nav = activity.findViewById<View>(R.id.bottom_nav_bar)
        repeat(2) { listOf(content, nav).forEach { ViewCompat.dispatchApplyWindowInsets(it, insets) } }
        assertEquals(listOf(50, 0), listOf(content.paddingTop, content.paddingBottom))
        assertEquals(listOf(0, 30), listOf(nav.paddingTop, nav.paddingBottom))
    }
}

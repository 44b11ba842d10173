/*
 * Hosts a bottom navigation bar with four tabs, each backed by its own fragment kept in one
 * container. TABS holds the data for every tab; onCreate binds each nav view from it and routes
 * clicks to switchTab. switchTab adds a tab's fragment the first time it is chosen and afterwards
 * only shows or hides fragments, so each one keeps its state. The id of the current tab is saved
 * with the instance state and read back when the activity is recreated.
 */
package com.telvaza.typeplay.ui.main

import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telvaza.typeplay.R
import com.telvaza.typeplay.ui.typing.HomeTypingFragment
import com.telvaza.typeplay.ui.typing.LibraryTypingFragment
import com.telvaza.typeplay.ui.typing.PracticeTabFragment
import com.telvaza.typeplay.ui.typing.ProfileTypingFragment
import com.telvaza.typeplay.ui.widget.BottomNavTabView
import com.telvaza.typeplay.util.SystemBars

class MainActivity : AppCompatActivity() {

    /**
     * Describes one nav item: the view id, the fragment tag, the normal and selected icons, the
     * label string and a factory that builds its fragment.
     */
    data class Tab(
        @IdRes val id: Int,
        val tag: String,
        val norRes: Int,
        val selRes: Int,
        val labelRes: Int,
        val factory: () -> Fragment,
    )

    /**
     * Starts as the home tab and is restored from the saved Bundle, so the highlighted tab
     * survives recreation.
     */
    private var currentTabId: Int = R.id.tab_home

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_main)

        SystemBars.applySystemBarInsets(findViewById<View>(R.id.fragment_container), top = true, tag = true)
        SystemBars.applySystemBarInsets(findViewById<View>(R.id.bottom_nav_bar), bottom = true, tag = true)

        for (tab in TABS) {
            val view = findViewById<BottomNavTabView>(tab.id)
            view.bind(tab.norRes, tab.selRes, getString(tab.labelRes))
            view.setOnClickListener { switchTab(tab.id) }
        }

        // After recreation the fragment manager restores the fragments it had added, with their
        // hidden state, so only the highlight is rebuilt here; calling switchTab again would stack
        // a second fragment.
        if (savedInstanceState == null) {
            switchTab(R.id.tab_home)
        } else {
            currentTabId = savedInstanceState.getInt(KEY_TAB_ID, R.id.tab_home)
            updateNavSelection(currentTabId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_TAB_ID, currentTabId)
    }

    private fun switchTab(@IdRes tabId: Int) {
        val tag = tagFor(tabId) ?: return
        val existing = supportFragmentManager.findFragmentByTag(tag)
        // Tapping the tab that is already shown does nothing.
        if (existing != null && existing.isVisible && currentTabId == tabId) return

        val tx = supportFragmentManager.beginTransaction()
        // Hide every other tab fragment that has already been added
        for (t in ALL_TAGS) {
            val f = supportFragmentManager.findFragmentByTag(t)
            // The identity check keeps the target fragment out of the set being hidden.
            if (f != null && f !== existing) {
                tx.hide(f)
            }
        }
        if (existing == null) {
            // Fragments are built lazily; a tab that is never chosen never creates its fragment.
            tx.add(R.id.fragment_container, createFragment(tabId), tag)
        } else {
            tx.show(existing)
        }
        // commit runs later, but the id and the highlight are updated at once.
        tx.commit()
        currentTabId = tabId
        updateNavSelection(tabId)
    }

    private fun createFragment(@IdRes tabId: Int): Fragment {
        val tab = TABS.find { it.id == tabId }
        // switchTab rejects unknown ids through tagFor before this point, so the exception only
        // fires if TABS and the ids passed in disagree.
        return tab?.factory?.invoke()
            ?: throw IllegalStateException("Unknown tab id: $tabId")
    }

    private fun tagFor(@IdRes tabId: Int): String? {
        return TABS.find { it.id == tabId }?.tag
    }

    private fun updateNavSelection(@IdRes tabId: Int) {
        for (tab in TABS) {
            val view = findViewById<BottomNavTabView>(tab.id)
            // Exactly one item is selected when tabId is in TABS; with any other id, all items are
            // cleared.
            view.isSelected = tab.id == tabId
        }
    }

    companion object {
        private const val KEY_TAB_ID = "key_tab_id"

        private val TABS = listOf(
            Tab(
                id = R.id.tab_home, tag = "tag_home",
                norRes = R.mipmap.ic_home_nor, selRes = R.mipmap.ic_home_sel,
                labelRes = R.string.tab_home,
                factory = { HomeTypingFragment() },
            ),
            Tab(
                id = R.id.tab_library, tag = "tag_library",
                norRes = R.mipmap.ic_library_nor, selRes = R.mipmap.ic_library_sel,
                labelRes = R.string.tab_library,
                factory = { LibraryTypingFragment() },
            ),
            Tab(
                id = R.id.tab_practice, tag = "tag_practice",
                norRes = R.mipmap.ic_training_nor, selRes = R.mipmap.ic_training_sel,
                labelRes = R.string.tab_practice,
                factory = { PracticeTabFragment() },
            ),
            Tab(
                id = R.id.tab_mine, tag = "tag_mine",
                norRes = R.mipmap.ic_mine_nor, selRes = R.mipmap.ic_mine_sel,
                labelRes = R.string.tab_mine,
                factory = { ProfileTypingFragment() },
            ),
        )

        /**
         * Derived from TABS, so a tab added to the list is also hidden by switchTab.
         */
        private val ALL_TAGS = TABS.map { it.tag }
    }
}

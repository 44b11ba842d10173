/*
 * Walks the app under Robolectric with native graphics: it clicks each of the four main tabs, then
 * shows a fragment in HostToolbarActivity, printing the visible texts and saving a PNG of the
 * window after each step; nothing is asserted.
 */
package com.telvaza.typeplay

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvaza.typeplay.ui.common.HostToolbarActivity
import com.telvaza.typeplay.ui.main.MainActivity
import com.telvaza.typeplay.ui.typing.PracticeTabFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The start: prints and saves each screen under target/. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        for (id in listOf(R.id.tab_home, R.id.tab_library, R.id.tab_practice, R.id.tab_mine)) {
            main.findViewById<View>(id).performClick()
            // Each file is named after the tab id's resource entry name, such as main_tab_home.
            show(main, "main_" + main.resources.getResourceEntryName(id))
        }
        val host = Robolectric.buildActivity(HostToolbarActivity::class.java).setup().get()
        host.showFragment(PracticeTabFragment(), "练习")
        show(host, "host_toolbar")
    }

    private fun show(activity: Activity, name: String) {
        // Runs posted work such as fragment transactions before the texts are read and the view is
        // drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        println("$name: " + texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Hidden views and their children are skipped; a selected TextView gets a leading *, so the
     * printout marks the current tab.
     */
    private fun texts(view: View): List<String> = if (!view.isShown) emptyList() else when (view) {
        is TextView -> listOf((if (view.isSelected) "*" else "") + view.text)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

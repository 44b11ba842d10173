/*
 * Lets content draw under the system bars and pads chosen views by the bars' size on top of their
 * own padding.
 */
package com.telvaza.typeplay.util

import android.app.Activity
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

object SystemBars {
    fun enableEdgeToEdge(activity: Activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
    }

    /** Pads the view by the bars' insets over its own padding (kept in its tag with tag). */
    fun applySystemBarInsets(view: View, top: Boolean = false, bottom: Boolean = false, tag: Boolean = false) {
        // With tag, a base saved by an earlier call is reused, so calling again does not treat
        // already-inset padding as the base.
        val base = (if (tag) view.tag as? Insets else null)
            ?: Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        if (tag) view.tag = base
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Rebuilt from base on each dispatch, so base top 8 with a 50 bar stays 58, never 108.
            v.setPadding(base.left, base.top + if (top) bars.top else 0, base.right, base.bottom + if (bottom) bars.bottom else 0)
            insets
        }
    }
}

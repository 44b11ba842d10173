/*
 * Edge-to-edge helpers: the window draws behind the system bars, and views that must stay clear of
 * them are padded by the bars' insets on every insets dispatch.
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

    /**
     * Pads the view by the status-bar inset at the top and/or the navigation-bar inset at the
     * bottom, on top of its own padding, so repeated dispatches never add up. With tag the view's
     * own padding is kept in its tag, so a second call on the same view starts from it too.
     */
    fun applySystemBarInsets(view: View, top: Boolean = false, bottom: Boolean = false, tag: Boolean = false) {
        val base = (if (tag) view.tag as? Insets else null)
            ?: Insets.of(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
        if (tag) view.tag = base
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                base.left,
                base.top + if (top) bars.top else 0,
                base.right,
                base.bottom + if (bottom) bars.bottom else 0,
            )
            insets
        }
    }
}

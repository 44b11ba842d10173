/*
 * Placeholder tab screens: each subclass supplies one string resource, and the base fragment shows
 * it as centered text in a plain TextView instead of inflating a layout.
 */
package com.telvaza.typeplay.ui.typing

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.telvaza.typeplay.R

open class TabFragment(@StringRes private val labelRes: Int) : Fragment() {
    /**
     * A new TextView is built on each call, so the label is set again whenever the fragment's view
     * is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            setText(labelRes)
        }
}

class HomeTypingFragment : TabFragment(R.string.tab_home)

class LibraryTypingFragment : TabFragment(R.string.tab_library)

class PracticeTabFragment : TabFragment(R.string.tab_practice)

class ProfileTypingFragment : TabFragment(R.string.tab_mine)

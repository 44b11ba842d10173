/*
 * Hosts one fragment under a custom toolbar with a back button that closes the activity, padding
 * the toolbar and the fragment container for the system bars. Callers use showFragment, which sets
 * the title and adds the fragment only when the container is empty, so a fragment restored after
 * recreation is kept.
 */
package com.telvaza.typeplay.ui.common

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.telvaza.typeplay.R
import com.telvaza.typeplay.util.SystemBars

class HostToolbarActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        SystemBars.enableEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host_toolbar)

        val toolbar = findViewById<View>(R.id.typingToolbar)
        SystemBars.applySystemBarInsets(toolbar, top = true, tag = true)
        // Asks for a fresh dispatch of window insets so the padding set up just above reaches this
        // view.
        ViewCompat.requestApplyInsets(toolbar)

        val content = findViewById<View>(R.id.hostFragmentContainer)
        SystemBars.applySystemBarInsets(content, bottom = true)
        ViewCompat.requestApplyInsets(content)

        // The back button closes the activity rather than popping fragments.
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
    }

    fun setToolbarTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tvToolbarTitle).text = title
    }

    fun showFragment(fragment: Fragment, title: CharSequence) {
        setToolbarTitle(title)
        // If a fragment already occupies the container, nothing is added and only the title
        // changes, so a second call with a different fragment does not swap it in.
        if (supportFragmentManager.findFragmentById(R.id.hostFragmentContainer) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.hostFragmentContainer, fragment)
                .commit()
        }
    }
}

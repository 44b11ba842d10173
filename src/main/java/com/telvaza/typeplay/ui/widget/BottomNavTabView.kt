/* A bottom bar item: icon above label, the selected icon while selected. */
package com.telvaza.typeplay.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Keeps both icon resources so the top drawable can follow each selection change without calling
 * bind again.
 */
class BottomNavTabView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * Zero until bind runs, which shows no top icon.
     */
    private var norRes = 0
    private var selRes = 0

    fun bind(norRes: Int, selRes: Int, label: CharSequence) {
        this.norRes = norRes
        this.selRes = selRes
        text = label
        showIcon()
    }

    override fun setSelected(selected: Boolean) {
        // super must run first: showIcon reads isSelected, which only holds the new state
        // afterwards.
        super.setSelected(selected)
        showIcon()
    }

    private fun showIcon() {
        setCompoundDrawablesWithIntrinsicBounds(0, if (isSelected) selRes else norRes, 0, 0)
    }
}

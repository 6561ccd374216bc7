/*
 * Inflates the search box layout into this frame. setText fills its text view, and
 * setSearchClickHandler makes a tap on either the frame or that text view run the same handler.
 */
package com.brasazo.utility.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.brasazo.android.member.R

/** A search field look-alike: it shows the current search text and opens the search when tapped. */
class SearchBoxView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_box, this, true)
    }

    fun setText(text: CharSequence?) {
        findViewById<TextView>(R.id.searchBoxText).text = text
    }

    fun setSearchClickHandler(handler: () -> Unit) {
        setOnClickListener { handler() }
        // Taps on the text view are handled by its own listener, not the frame's, so it needs the
        // handler too.
        findViewById<TextView>(R.id.searchBoxText).setOnClickListener { handler() }
    }
}

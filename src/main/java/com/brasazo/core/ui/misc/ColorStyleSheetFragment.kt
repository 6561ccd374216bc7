/*
 * Walks themeColors in order and resolves each attribute against the inflated view's theme. For
 * each attribute the theme defines, it adds one coloured row; attributes the theme lacks get no
 * row.
 */
package com.brasazo.core.ui.misc

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.toHexColor

/**
 * Style-sheet page of the interface inventory: the current theme's platform colours (primary,
 * accent, text, background), one row each with its hex value on a swatch of the colour.
 */
class ColorStyleSheetFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_style_sheet_theme_colors, container, false)
        val rows = view.findViewById<LinearLayout>(R.id.themeColorsList)
        themeColors.forEach { (name, attr) ->
            val value = TypedValue()
            // resolveRefs is true, so references are followed; an attribute the theme does not
            // define is skipped rather than shown with a zero colour.
            if (!view.context.theme.resolveAttribute(attr, value, true)) return@forEach
            // A nonzero resourceId means the value came from a colour resource, which getColor
            // loads; otherwise data already holds the colour int.
            val color = if (value.resourceId != 0) view.context.getColor(value.resourceId) else value.data
            rows.addView(TextView(view.context).apply {
                text = "$name  ${color.toHexColor()}"
                // Padding is in pixels, not dp, so rows look smaller on denser screens.
                setPadding(32, 32, 32, 32)
                setBackgroundColor(color)
            })
        }
        return view
    }

    companion object {
        /**
         * The order of this list is the order of the rows on screen.
         */
        private val themeColors = listOf(
            "colorPrimary" to android.R.attr.colorPrimary,
            "colorPrimaryDark" to android.R.attr.colorPrimaryDark,
            "colorAccent" to android.R.attr.colorAccent,
            "textColorPrimary" to android.R.attr.textColorPrimary,
            "textColorSecondary" to android.R.attr.textColorSecondary,
            "colorBackground" to android.R.attr.colorBackground,
        )
    }
}

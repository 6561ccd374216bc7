package com.brasazo.core.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fragments.BaseFragment

/**
 * Style-sheet page of the interface inventory: every drawable of the app, one row each with its
 * resource name, so a missing or wrongly tinted icon shows at a glance.
 */
class IconStyleSheetFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_style_sheet_icons, container, false)
        val rows = view.findViewById<LinearLayout>(R.id.iconsList)
        R.drawable::class.java.fields.sortedBy { it.name }.forEach { field ->
            val row = LinearLayout(view.context).apply { orientation = LinearLayout.HORIZONTAL }
            row.addView(ImageView(view.context).apply {
                runCatching { setImageResource(field.getInt(null)) }
                layoutParams = LinearLayout.LayoutParams(96, 96)
            })
            row.addView(TextView(view.context).apply { text = field.name; setPadding(24, 0, 0, 0) })
            rows.addView(row)
        }
        return view
    }
}

/*
 * Shows a sample of each text style. When a sample is tapped, the shared TextSizeClickListener
 * shows a toast with that text's size in sp, rounded to a whole number.
 */
package com.brasazo.core.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_style_sheet_typography.view.*

internal class TypographyFragment: BaseFragment() {

	// This is a single stateless object, so the same instance serves every sample view.
	private val textClickHandler: View.OnClickListener = TextSizeClickListener

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_style_sheet_typography, container, false)
		with(view) {
			// Each sample is registered one by one. A style added to the layout shows no size on
			// tap unless it is also listed here.
			h1.setOnClickListener(textClickHandler)
			h2.setOnClickListener(textClickHandler)
			h3.setOnClickListener(textClickHandler)
			h4.setOnClickListener(textClickHandler)
			h5.setOnClickListener(textClickHandler)
			h6.setOnClickListener(textClickHandler)
			body1Bold.setOnClickListener(textClickHandler)
			body1SemiBold.setOnClickListener(textClickHandler)
			body1Medium.setOnClickListener(textClickHandler)
			body1Regular.setOnClickListener(textClickHandler)
			body1Italic.setOnClickListener(textClickHandler)
			body2Medium.setOnClickListener(textClickHandler)
			caption1Bold.setOnClickListener(textClickHandler)
			caption1Medium.setOnClickListener(textClickHandler)
			caption1Regular.setOnClickListener(textClickHandler)
			caption1Italic.setOnClickListener(textClickHandler)
			caption2Medium.setOnClickListener(textClickHandler)
			caption2Regular.setOnClickListener(textClickHandler)
			caption3Regular.setOnClickListener(textClickHandler)
			caption2Italic.setOnClickListener(textClickHandler)
		}
		return view
	}

	// This override only defers to the base class. The listeners go away together with the views
	// they were set on.
	override fun onDestroyView() {
		super.onDestroyView()
	}
}

/*
 * Shows a scrolling list of app colors with one row per entry in a fixed resource list. Each row
 * gives the color's resource name, its hex value and a swatch filled with that color. onCreateView
 * inflates the layout and attaches one fragment-wide adapter to the list. onViewCreated fills the
 * adapter with rows, and onDestroyView detaches the adapter from the list.
 */
package com.brasazo.core.ui.misc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.toHexColor
import kotlinx.android.synthetic.main.fragment_style_sheet_colors.view.*
import kotlinx.android.synthetic.main.item_style_sheet_colors.view.*
import unnamed.AdapterItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

internal class StyleSheetColorsFragment : BaseFragment() {

	/**
	 * Created with the fragment, so it outlives each view it is attached to; that is why
	 * onDestroyView detaches it.
	 */
	private val adapter = ItemListAdapter<ItemViewHolder>()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_style_sheet_colors, container, false)
		with(view) {
			colorsList.layoutManager = LinearLayoutManager(context)
			colorsList.adapter = adapter
		}
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		with(adapter) {
			clear()
			// Each resource id becomes one row, so the rows follow the order of colorResIds.
			items = colorResIds.map { ColorItemAdapter(it) }
		}
	}

	override fun onDestroyView() {
		// Without this step, the fragment-scoped adapter would keep pointing at the destroyed
		// list, even though the adapter itself lives on with the fragment.
		view?.colorsList?.adapter = null
		super.onDestroyView()
	}

	private class ColorItemAdapter(@ColorRes private val colorResId: Int) : AdapterItem<ItemViewHolder>() {
		override fun bind(viewHolder: ItemViewHolder, position: Int) = viewHolder.itemView.run {
			// getResourceEntryName gives the name part of the resource, for example gray_dark_2,
			// rather than its numeric id.
			colorName.text = resources.getResourceEntryName(colorResId)
			val color = ContextCompat.getColor(context, colorResId)
			// The color is resolved against the current context, so a theme or night-mode override
			// changes both the hex text and the swatch.
			colorValue.text = color.toHexColor()
			colorPreview.setBackgroundColor(color)
		}

		override fun getLayoutResId(): Int = R.layout.item_style_sheet_colors
	}

	companion object {

		/**
		 * The list order is the display order; the entries are shown as given, not sorted by
		 * shade.
		 */
		private val colorResIds = listOf(
			R.color.white,
			R.color.gray_light_5,
			R.color.gray_light_4,
			R.color.gray_light_2,
			R.color.gray_light_3,
			R.color.gray_light_1,
			R.color.gray,
			R.color.gray_dark_2,
			R.color.gray_dark_3,
			R.color.gray_dark_4,
			R.color.gray_dark_5,
			R.color.gray_dark_6,
			R.color.gray_dark_7,
			R.color.black,
			R.color.green_lightester,
			R.color.green_lightest,
			R.color.green_lighterer,
			R.color.green_lighter,
			R.color.green_light,
			R.color.green,
			R.color.green_dark,
			R.color.green_darker,
			R.color.green_darkerer,
			R.color.red_action,
			R.color.ui_red,
			R.color.blue_light,
			R.color.blue,
			R.color.blue_dark,
		)
	}
}

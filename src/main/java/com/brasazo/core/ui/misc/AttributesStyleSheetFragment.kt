/*
 * Debug screen that lists theme color attributes and shows what each resolves to under a dark and
 * a light theme. Two lazily built theme wrappers each start from a base theme and force an overlay
 * style on top. onViewCreated fills the adapter with one AttributeItem per attribute id, and each
 * row resolves its attribute in both wrappers when bound, showing a swatch and the color resource
 * name for each. onStart also writes the same comparison to the log as a padded table of hex
 * colors.
 */
package com.brasazo.core.ui.misc

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fragments.BaseFragment
import com.brasazo.utility.extensions.toHexColor
import unnamed.AdapterItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds
import androidx.appcompat.view.ContextThemeWrapper

class AttributesStyleSheetFragment : BaseFragment() {
    /**
     * Lazy because requireContext throws until the fragment is attached; applyStyle with force set
     * to true lets the overlay's values replace those from the base theme.
     */
    val darkModeContext : ContextThemeWrapper by lazy { ContextThemeWrapper(requireContext(), R.style.BaseTheme_Dark).also {
        it.theme.applyStyle(R.style.DarkModeOverlay, true)
    }}
    val lightModeContext : ContextThemeWrapper by lazy { ContextThemeWrapper(requireContext(), R.style.BaseTheme_Light).also {
        it.theme.applyStyle(R.style.LightModeOverlay, true)
    }}

    val adapter = ItemListAdapter<ItemViewHolder>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_style_sheet_attributes, container, false)
        // The layout manager and adapter are set on the same RecyclerView looked up twice by id.
        view.findViewById<RecyclerView>(ViewIds.attributesList).layoutManager = LinearLayoutManager(view.context)
        view.findViewById<RecyclerView>(ViewIds.attributesList).adapter = adapter
        return view
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this screen logs the whole table again.
        logAttributes()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.clear()

        // One row per id, in the order of the attributeIds list.
        adapter.setItems(attributeIds.map { AttributeItem(it) })


        // Resolves one attribute against the view's own theme and logs the entry name of the
        // resource it points to.
        val tv = TypedValue()
        val attributeId = R.attr.mavenBodyTextColor
        val context = view.context
        context.theme.resolveAttribute(attributeId, tv, true)
        Logger2.e("resolved resource id=${resources.getResourceEntryName(tv.resourceId)}")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun logAttributes() {
        Logger.log("Attributes:  Name: Dark, Light")
        attributeIds.forEach {
            val attributeRes = resources.getResourceEntryName(it)
            val darkColor = resolveAttributeColor(darkModeContext, it)
            val lightColor = resolveAttributeColor(lightModeContext, it)
            // The name plus colon is padded to 40 characters to align columns; e.g.
            // "mavenPrimaryColor:" (18 characters) gets 22 spaces. A color that did not resolve
            // prints as "null", since the safe call yields null in the string.
            Logger.log("${attributeRes+":" }".padEnd(40) + "  " + darkColor?.toHexColor() + ", " + lightColor?.toHexColor())
        }
    }

    /**
     * With resolveRefs true, resourceId is positive only when the attribute ends at a resource
     * reference; an inline color value or an attribute the theme lacks leaves it 0, and null is
     * returned.
     */
    private fun resolveAttributeColor(context: Context, attributeId: Int): Int? {
        val typedValue = TypedValue()
        context.theme.resolveAttribute(attributeId, typedValue, true)
        return when (typedValue.resourceId) {
            in 1..Int.MAX_VALUE -> {
                val resourceId = typedValue.resourceId
                ContextCompat.getColor(context, resourceId)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Inner so each row can reach the fragment's dark and light theme wrappers.
     */
    inner class AttributeItem(private val attributeId: Int): AdapterItem<ItemViewHolder>() {
        override fun getLayoutResId(): Int = R.layout.item_style_sheet_attributes

        override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
            val itemView = viewHolder.itemView
            itemView.findViewById<TextView>(ViewIds.attributeName).text = itemView.resources.getResourceEntryName(attributeId)

            var typedValue = TypedValue()
            darkModeContext.theme.resolveAttribute(attributeId, typedValue, true)
            // Only a positive resource id fills the dark columns; otherwise the row shows just the
            // attribute name and neither swatch is set.
            when (typedValue.resourceId) {
                in 1..Int.MAX_VALUE -> {
                    val color = ContextCompat.getColor(darkModeContext, typedValue.resourceId)
                    itemView.findViewById<View>(ViewIds.darkModeColor).setBackgroundColor(color)

                    val colorName = darkModeContext.resources.getResourceEntryName(typedValue.resourceId)
                    itemView.findViewById<TextView>(ViewIds.darkModeName).text = colorName
                    // Tapping the name shows the resource name and its hex color in a long toast.
                    itemView.findViewById<TextView>(ViewIds.darkModeName).setOnClickListener { Toast.makeText(it.context, "$colorName - ${color.toHexColor()}", Toast.LENGTH_LONG).show() }

                    // A fresh TypedValue is needed because a failed lookup leaves the old one
                    // untouched, and the dark result would then be read as the light one.
                    typedValue = TypedValue()
                    lightModeContext.theme.resolveAttribute(attributeId, typedValue, true)
                    when (typedValue.resourceId) {
                        // The light columns are handled only after the dark lookup found a
                        // resource.
                        0 -> {
                            // Color never set.
                        }
                        else -> {
                            val lightModeColor = ContextCompat.getColor(lightModeContext, typedValue.resourceId)
                            itemView.findViewById<View>(ViewIds.lightModeColor).setBackgroundColor(lightModeColor)

                            val lightModeColorName = lightModeContext.resources.getResourceEntryName(typedValue.resourceId)
                            itemView.findViewById<TextView>(ViewIds.lightModeName).text = lightModeColorName
                            itemView.findViewById<TextView>(ViewIds.lightModeName).setOnClickListener { Toast.makeText(it.context, "$lightModeColorName - ${lightModeColor.toHexColor()}", Toast.LENGTH_LONG).show() }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Order here sets both the order of rows on screen and the order of lines in the log.
         */
        private val attributeIds = listOf(
                R.attr.mavenPrimaryColor,
                R.attr.mavenDimPrimaryColor,
                R.attr.mavenDarkPrimaryColor,
                R.attr.mavenAccentColor,
                R.attr.mavenAlertColor,

                R.attr.mavenCardBackgroundColor,
                R.attr.mavenCardContainerBackgroundColor,
                R.attr.mavenNonCardBackgroundColor,
                R.attr.mavenBlueNonCardBackgroundColor,
                R.attr.mavenDialogBackgroundColor,
                R.attr.mavenDividerLineColor,

                R.attr.mavenDefaultTextColor,
                R.attr.mavenDefaultTextColorInverse,
                R.attr.mavenBodyTextColor,
                R.attr.mavenHeadingTextColor,
                R.attr.mavenSubheadingTextColor,
                R.attr.mavenLabelTextColor,
                R.attr.mavenItemTextColor,
                R.attr.mavenTabTextColor,

                R.attr.mavenAdviceBackgroundColor,
                R.attr.mavenContrastBackgroundColor,
                R.attr.mavenAccentEmbeddedDisabledTextColor,
                R.attr.mavenAccentEmbeddedEnabledTextColor,
                R.attr.mavenNavigationIconColor,
                R.attr.mavenAppBarBackgroundColor,
                R.attr.mavenBottomNavSelectedColor,
                R.attr.mavenBottomNavUnselectedColor,
                R.attr.mavenWidgetBackgroundColor

        )
    }
}

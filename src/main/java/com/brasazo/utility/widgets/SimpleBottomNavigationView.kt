/*
 * A horizontal row of text buttons built from a menu resource works as a bottom navigation bar.
 * inflateMenu fills a PopupMenu's Menu and adds one equal-width TextView per item, tagging each
 * view with its MenuItem. A tap hands that item to itemClickListener, and only a true result logs
 * and tracks an analytics event and moves the selection. Setting selectedItemId restyles every
 * button so that only the matching one looks selected.
 */
package com.brasazo.utility.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.ui.support.BaseActivity
import com.brasazo.utility.extensions.findActivity
import unnamed.Logger

class SimpleBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private var selectedItem: MenuItem? = null
    var itemClickListener: ((MenuItem) -> Boolean)? = null

    /**
     * Backed by the Menu of a PopupMenu anchored to this view; inflateMenu fills it and the
     * buttons read their items from it.
     */
    val menu: Menu = createMenu()

    var selectedItemId: Int?
        get() = selectedItem?.itemId
        set(value) {
            // A null id is ignored, so the current selection cannot be cleared this way.
            if (value != null) {
                // An id that is not in the menu leaves selectedItem null and every button
                // unselected.
                selectedItem = menu.findItem(value)
                children.forEach {
                    setItemSelected(it, value == getMenuItem(it)?.itemId)
                }
            }
        }

    fun setOnNavigationItemSelectedListener(listener: ((MenuItem) -> Boolean)?) {
        this.itemClickListener = listener
    }

    fun inflateMenu(@MenuRes menuId: Int) {
        // Both views and menu are cleared so inflating again does not duplicate buttons.
        removeAllViews()
        menu.clear()
        val inflater = findActivity()?.menuInflater ?: MenuInflater(context)
        inflater.inflate(menuId, menu)

        for (i in 0 until menu.size()) {
            addButton(menu.getItem(i))
        }
    }

    private fun addButton(item: MenuItem) {
        val button = TextView(context, null, 0, R.style.BottomNavText).apply {
            // Width 0 with weight 1 splits the row evenly, for example four items each get a
            // quarter.
            layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            text = item.title
            contentDescription = item.title
            // Each item needs an icon or the !! throws, and an icon without a constant state
            // leaves the top drawable empty.
            setCompoundDrawablesWithIntrinsicBounds(
                null,
                item.icon!!.constantState?.newDrawable(),
                null,
                null
            )
            tag = item
            setOnClickListener {
                buttonClickListener(it)
            }
            setHasTransientState(true)
        }
        addView(button)
    }

    private fun buttonClickListener(clickedView: View) {
        getMenuItem(clickedView)?.let { newItem ->
            val listener = itemClickListener
            // A null listener or a false result ends the tap with no tracking and no change of
            // selection.
            if (listener?.invoke(newItem) == true) {
                // Titles not listed here produce an empty event name, which is still logged and
                // tracked.
                val event: String = when (newItem.title) {
                    "Find Care" -> {
                        EventName.NAV_FIND_CARE_TAP.get()
                    }
                    "Community" -> {
                        EventName.NAV_COMMUNITY_TAP.get()
                    }
                    "Me" -> {
                        EventName.NAV_ME_TAP.get()
                    }
                    "Home" -> {
                        EventName.NAV_HOME_TAB.get()
                    }
                    else -> ""
                }
                Logger.d("Tracking Event: $event")

                //Send event to core module to track it
                (context as? BaseActivity)?.trackEvent(
                    EventAttributes(
                        mutableMapOf("event_name" to event)
                    )
                )
                // Going through the setter restyles all buttons, not just the tapped one.
                selectedItemId = newItem.itemId
            }
        }
    }

    private fun createMenu(): Menu {
        return PopupMenu(context, this).menu
    }

    private fun getMenuItem(view: View): MenuItem? {
        // Views without a MenuItem tag give null, so the setter treats them as unselected.
        return view.tag as? MenuItem
    }

    private fun setItemSelected(view: View, isSelected: Boolean) {
        view.isSelected = isSelected
        // Only TextViews get the selected or unselected text appearance, while any view gets
        // isSelected.
        if (view is TextView) {
            val textStyle = if (isSelected) {
                R.style.BottomNavTextAppearance_Selected
            } else {
                R.style.BottomNavTextAppearance_Unselected
            }
            TextViewCompat.setTextAppearance(view, textStyle)
        }
    }
}

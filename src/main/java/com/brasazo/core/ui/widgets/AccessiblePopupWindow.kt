/*
 * Shows a modal dropdown anchored to a view, with one row per title from a menu resource, leaving
 * out items whose ids are in ignoreItemIds. The menu is inflated once in init and kept. A row
 * click maps its position back to a menu item by repeating the same filter, passes that item's id
 * to onItemSelected, and dismisses the popup.
 */
package com.brasazo.core.ui.widgets

import android.content.Context
import android.view.Gravity
import android.view.MenuInflater
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListPopupWindow

import androidx.annotation.DimenRes
import androidx.annotation.MenuRes
import androidx.appcompat.widget.PopupMenu

import com.brasazo.android.member.R

import unnamed.Logger
import androidx.core.view.children

class AccessiblePopupWindow(
    context: Context,
    anchor: View,
    @MenuRes menuRes: Int,
    @DimenRes contentWidthRes: Int = R.dimen.state_entry_view_width,
    ignoreItemIds: List<Int> = listOf(),
    onItemSelected: ((itemId: Int) -> Unit)? = null,
) : ListPopupWindow(context) {

  init {
    isModal = true
    height = WindowManager.LayoutParams.WRAP_CONTENT
    width = WindowManager.LayoutParams.WRAP_CONTENT
    setAnchorView(anchor)
    promptPosition = ListPopupWindow.POSITION_PROMPT_BELOW
    setContentWidth(context.resources.getDimensionPixelOffset(contentWidthRes))
    setDropDownGravity(Gravity.START)

    // PopupMenu only supplies an empty Menu to inflate into, and it is never shown.
    val targetMenu = PopupMenu(context, anchor).menu
    MenuInflater(context).inflate(menuRes, targetMenu)
    val items = targetMenu.children.filterNot { ignoreItemIds.contains(it.itemId) }.map { it.title }.toList()
    val adapter = ArrayAdapter<CharSequence>(context, R.layout.item_list_chooser)
    adapter.addAll(items)
    setAdapter(adapter)
    setOnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
      val targetItem = targetMenu.children.filterNot { ignoreItemIds.contains(it.itemId) }.elementAt(position)
      Logger.e("Item clicked: %s", targetItem.title)
      onItemSelected?.invoke(targetItem.itemId)
      dismiss()
    }
  }
}

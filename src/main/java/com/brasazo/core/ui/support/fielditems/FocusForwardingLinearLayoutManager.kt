/*
 * Lays out items like a plain LinearLayoutManager, but when a forward focus move finds no next
 * view, it asks the supplied handler for one instead of running the default search. Both focus
 * hooks log the adapter position of the item that holds the focused view. That position is null
 * when the view is not inside an item.
 */
package com.brasazo.core.ui.support.fielditems

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import unnamed.Logger

/**
 * A layout manager that hands a failed forward focus search over to a delegate.
 * Otherwise, its functionality is same as that of a [LinearLayoutManager]
 */
class FocusForwardingLinearLayoutManager(
    context: Context,
    private val focusForwardHandler: ((source: View, keyCode: Int) -> View?)?
) : LinearLayoutManager(context) {

    override fun onFocusSearchFailed(
        focused: View,
        focusDirection: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): View? {
        val position = findContainingItemView(focused)?.let { itemView -> getPosition(itemView) }
        Logger.d("-- Focus failed, dir=$focusDirection, position=$position")
        // Only FOCUS_FORWARD goes to the handler. When the handler is null or returns null, this
        // returns null, and the superclass failure handling is not run for that direction.
        return if (focusDirection == View.FOCUS_FORWARD) {
            focusForwardHandler?.invoke(focused, focusDirection)?.also {
                Logger.i("Returning new focus view: $it")
            }
        } else {
            super.onFocusSearchFailed(focused, focusDirection, recycler, state)
        }
    }

    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        val position = findContainingItemView(focused)?.let { itemView -> getPosition(itemView) }
        Logger.d("---->>> focus search: dir=$direction, position=$position")

        return super.onInterceptFocusSearch(focused, direction)
    }
}

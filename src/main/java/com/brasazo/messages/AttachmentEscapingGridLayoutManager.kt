package com.brasazo.messages

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid layout manager that moves focus out of the grid when focus search
 * fails at its ends
 */
class AttachmentEscapingGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

  /**
   * When no item can take focus, forward focus moves to the view below
   * and backward focus to the view above
   */
  override fun onFocusSearchFailed(
    focused: View,
    focusDirection: Int,
    recycler: RecyclerView.Recycler,
    state: RecyclerView.State,
  ): View? =
    super.onFocusSearchFailed(focused, focusDirection, recycler, state)
      ?: run {
        // Other directions leave focus where it is.
        when (focusDirection) {
          View.FOCUS_FORWARD -> focused.focusSearch(View.FOCUS_DOWN)?.requestFocus()
          View.FOCUS_BACKWARD -> focused.focusSearch(View.FOCUS_UP)?.requestFocus()
        }
        // Null is returned even when focus moved, since requestFocus has already placed it.
        null
      }
}

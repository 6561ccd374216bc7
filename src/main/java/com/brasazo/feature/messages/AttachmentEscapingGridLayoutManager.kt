package com.brasazo.feature.messages

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A [GridLayoutManager] that lets focus leave the grid when a forward or
 * backward focus search finds nothing more inside it.
 */
class AttachmentEscapingGridLayoutManager(
    context: Context,
    spanCount: Int,
) : GridLayoutManager(context, spanCount) {

    override fun onFocusSearchFailed(
        focused: View,
        focusDirection: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): View? {
        // The parent's result is returned unchanged. So a null still reports a failed search even
        // after focus has been moved out below.
        val view = super.onFocusSearchFailed(focused, focusDirection, recycler, state)
        if (view == null
        ) {
            // Only the sequential directions escape. Up, down, left and right failures keep the
            // default behaviour.
            when (focusDirection) {
                View.FOCUS_BACKWARD -> {
                    // We went back too far, jump past the recycler view
                    focused.focusSearch(View.FOCUS_UP)?.requestFocus()
                }
                View.FOCUS_FORWARD -> {
                    // We went forward too far, jump past the recycler view
                    focused.focusSearch(View.FOCUS_DOWN)?.requestFocus()
                }
            }
        }
        return view
    }
}

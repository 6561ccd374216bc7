package com.brasazo.messages

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A [LinearLayoutManager] that lets focus leave the list when a forward or
 * backward focus search finds nothing more inside it.
 */
class RecyclerEscapingLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onFocusSearchFailed(
        focused: View,
        focusDirection: Int,
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State
    ): View? {
        // Escaping happens only when the list finds no target. The null is still returned, so
        // RecyclerView treats the search as failed.
        val view = super.onFocusSearchFailed(focused, focusDirection, recycler, state)
        if (view == null) {
            when (focusDirection) {
                View.FOCUS_BACKWARD -> {
                    // We went back too far, jump past the recycler view
                    focused.focusSearch(View.FOCUS_UP)?.requestFocus()
                }
                View.FOCUS_FORWARD -> {
                    // We went forward too far, jump past the recycler view
                    focused.focusSearch(View.FOCUS_DOWN)?.let {
                        // Focus the view itself first, else let the parent pick a focus target
                        if (!it.requestFocus()) {
                            (it.parent as View).requestFocus(View.FOCUS_FORWARD)
                        }
                    }
                }
            }
        }
        return view
    }
}

/*
 * Pads only the ends of a RecyclerView list along the given orientation: the first item gets
 * startOffset before it, the last gets endOffset after it, and middle items get none.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
        private val startOffset: Int,
        private val endOffset: Int,
        private val orientation: Int = RecyclerView.VERTICAL
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Checked first, so a one-item list gets startOffset but not endOffset.
        if (position == 0) {
            when (orientation) {
                RecyclerView.HORIZONTAL -> outRect.left = startOffset
                RecyclerView.VERTICAL -> outRect.top = startOffset
            }
        } else {
            // With no adapter the count defaults to 1, so every position above 0 is treated as the
            // last.
            val itemCount = parent.adapter?.itemCount ?: 1
            if (position >= itemCount - 1) {
                when (orientation) {
                    RecyclerView.HORIZONTAL -> outRect.right = endOffset
                    RecyclerView.VERTICAL -> outRect.bottom = endOffset
                }
            } else {
                outRect.set(0, 0, 0, 0)
            }
        }
    }
}

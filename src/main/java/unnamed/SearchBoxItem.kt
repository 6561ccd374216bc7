/*
 * Binds a library search box row whose search text forwards taps to clickHandler. The row does not
 * search by itself: it only reports the tap. An accessibility delegate gives the click action a
 * spoken label from resources, so screen readers announce a hint instead of a generic click. Both
 * the listener and the delegate are set again on every bind.
 */
package unnamed

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.getStringById
import com.brasazo.android.member.R.id as ViewIds

class SearchBoxItem(val clickHandler: () -> Unit) : AdapterItem<ItemViewHolder>() {

    override fun getLayoutResId(): Int = R.layout.layout_library_v2_search_box

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView
        // The click listener sits on the search TextView only, so taps elsewhere in the row do
        // nothing.
        view.findViewById<TextView>(ViewIds.searchText).setOnClickListener { clickHandler() }

        // A new delegate is created on each bind and replaces the one set before.
        view.findViewById<TextView>(ViewIds.searchText).accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    v: View?,
                    info: AccessibilityNodeInfo?
                ) {
                    // Calling super first keeps the default node info, and only the click action's
                    // label is added on top.
                    super.onInitializeAccessibilityNodeInfo(v, info)
                    info?.addAction(
                        AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK,
                            view.getStringById(R.string.accessibility_search_action_hint)
                        )
                    )
                }
            }
    }
}

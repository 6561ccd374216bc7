/*
 * Binds one dashboard navigation entry into a row that shows a label and a title, then handles
 * that row's focus changes. The bind step sets the text, selected and enabled state of both text
 * views from the NavCardItem. A shared listener recolors both text views, and swaps the label's
 * background, whenever the row gains or loses focus.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.brasazo.android.member.R
import com.brasazo.joint.model.dashboard.cards.NavCardItem
import com.brasazo.android.member.R.id as ViewIds

class NavCardViewItem(val navCardItem: NavCardItem) : AdapterItem<ItemViewHolder>() {
    override fun getLayoutResId(): Int = R.layout.item_dashboard_v3_nav

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val view = viewHolder.itemView

        view.findViewById<TextView>(ViewIds.checkableDayView).apply {
            text = navCardItem.label
            isSelected = navCardItem.selected
            // Enabled only for the current entry that is not already selected: current=true and
            // selected=false gives enabled, while selected=true always gives disabled.
            isEnabled = navCardItem.current && !navCardItem.selected
        }

        view.findViewById<TextView>(ViewIds.literalDayView).apply {
            text = navCardItem.title
            isSelected = navCardItem.selected
            isEnabled = navCardItem.current && !navCardItem.selected
        }

        // The listener is attached to the row root, so the view it receives is that root and it
        // can find both text views by id.
        view.onFocusChangeListener = NavFocusChangeListener
    }

    /**
     * A single object serves every row because it keeps no state and looks up the text views from
     * the view passed in.
     */
    object NavFocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                // A one-entry state set used to ask each text view's color list for its focused
                // color.
                val states = arrayOf(android.R.attr.state_focused).toIntArray()

                val titleTextView = view.findViewById<TextView>(ViewIds.literalDayView)
                // If the color list has no focused entry, the default color is used.
                val titleTextViewStateFocusedColor =
                    titleTextView.textColors.getColorForState(
                        states,
                        titleTextView.textColors.defaultColor
                    )
                // This sets a single fixed color in place of the color list.
                titleTextView.setTextColor(titleTextViewStateFocusedColor)

                val labelTextView = view.findViewById<TextView>(ViewIds.checkableDayView)
                val labelTextViewStateFocusedColor =
                    labelTextView.textColors.getColorForState(
                        states,
                        labelTextView.textColors.defaultColor
                    )
                labelTextView.setTextColor(labelTextViewStateFocusedColor)
                labelTextView.background = ContextCompat.getDrawable(
                    view.context,
                    R.drawable.background_dashboard_v3_nav_item_focused
                )
            } else {
                // On focus loss, both views get fixed resource colors and the label gets its plain
                // background back.
                view.findViewById<TextView>(ViewIds.literalDayView).run {
                    setTextColor(
                        ContextCompat.getColor(view.context, R.color.dashboard_v3_nav_item_title_text)
                    )
                }
                view.findViewById<TextView>(ViewIds.checkableDayView).run {
                    setTextColor(ContextCompat.getColor(view.context, R.color.dashboard_v3_nav_item_label_text))
                    background = ContextCompat.getDrawable(
                        view.context,
                        R.drawable.background_dashboard_v3_nav_item
                    )
                }
            }
        }
    }
}

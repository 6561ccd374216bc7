/*
 * Binds one active track into a list row, showing its display name and marking selected rows with
 * an icon and a translucent accent background from the theme.
 */
package unnamed

import android.view.View
import com.brasazo.android.member.R
import com.brasazo.joint.model.user.ActiveTrack
import com.brasazo.utility.extensions.getThemeColor
import kotlinx.android.synthetic.main.item_multi_track_selection.view.trackSelectedIcon
import kotlinx.android.synthetic.main.item_multi_track_selection.view.trackTitleText

class TrackSelectionItem(
    val activeTrack: ActiveTrack,
    val selected: Boolean
) : AdapterItem<ItemViewHolder>() {

    override fun getLayoutId(): Int = R.layout.item_multi_track_selection

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        itemView.trackTitleText.text = activeTrack.displayName

        if (selected) {
            itemView.trackSelectedIcon.visibility = View.VISIBLE
            itemView.setBackgroundColor(
                itemView.context.getThemeColor(R.attr.mavenButtonBackgroundColorAccentTranslucent)
            )
        } else {
            // Hiding the icon and clearing the background here resets recycled rows that were last
            // bound as selected.
            itemView.trackSelectedIcon.visibility = View.GONE
            itemView.background = null
        }
    }
}

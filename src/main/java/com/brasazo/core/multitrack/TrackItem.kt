/*
 * Draws an active track as one row of the track switcher: its name, a subtitle that is hidden when
 * null, and a check mark shown only when selected.
 */
package com.brasazo.core.multitrack

import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.joint.model.user.ActiveTrack
import com.brasazo.utility.extensions.setTextOrGone
import com.brasazo.utility.extensions.setVisibleOrGone
import unnamed.AdapterItem
import unnamed.ItemViewHolder

/** One row of the track switcher: the track's name, an optional subtitle, and a check when selected. */
class TrackItem(
    val track: ActiveTrack,
    val isSelected: Boolean,
    private val subtitle: String? = null
) : AdapterItem<ItemViewHolder>() {

    override fun getLayoutId(): Int = R.layout.item_track_switcher_track

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.trackName).text = track.displayName
            findViewById<TextView>(R.id.trackSubtitle).setTextOrGone(subtitle)
            findViewById<ImageView>(R.id.trackSelected).setVisibleOrGone(isSelected)
            // A bare isSelected inside with() would be the row view's own property, so
            // this@TrackItem is needed here; it copies the item's flag onto the view's selected
            // state.
            isSelected = this@TrackItem.isSelected
        }
    }
}

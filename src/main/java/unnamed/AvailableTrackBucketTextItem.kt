/*
 * Shows one list row holding a fixed bucket label: it inflates the bucket-text layout and writes
 * the string into its bucketDisplayName view on each bind.
 */
package unnamed

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.android.member.R.id as ViewIds

class AvailableTrackBucketTextItem(private val bucketText: String) : AdapterItem<ItemViewHolder>() {

    override fun getLayoutId(): Int = R.layout.item_available_track_bucket_text

    override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(ViewIds.bucketDisplayName).text = bucketText
    }
}

package unnamed

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds the view of one row of an [ItemListAdapter] and the item bound to it. */
open class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var item: AdapterItem<*>? = null
        internal set

    /** The row's root view, as kotlinx's LayoutContainer names it. */
    val containerView: View? get() = itemView
}

typealias BaseViewHolder = ItemViewHolder

package com.brasazo.resources.library.v2

import android.widget.TextView
import com.brasazo.android.member.R
import unnamed.ClickableListItem
import unnamed.ItemViewHolder

/**
 * One popular topic offered before the member has typed a search; a tap searches for it.
 */
class PopularTopicItem(
    private val topic: String,
    onTopicClick: (String) -> Unit
) : ClickableListItem<String>(onTopicClick) {

    override fun getLayoutResId(): Int = R.layout.item_library_popular_topic

    override fun bind(viewHolder: ItemViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.topicText).text = topic
        viewHolder.itemView.setOnClickListener { clickHandler?.invoke(topic) }
    }
}

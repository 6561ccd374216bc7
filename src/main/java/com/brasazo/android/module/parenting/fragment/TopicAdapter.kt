/*
 * Shows parenting topics in a RecyclerView, each row with a title and a Picasso-loaded thumbnail
 * over fixed backgrounds. When selectable is true it inflates a different row layout that also
 * carries a subtitle and an action button. That button's visibility follows the id list given to
 * setSelectedTopicIds. A row tap goes to topicListener with the topic and extraId, while an
 * action-button tap goes to secondaryListener with the topic and null.
 */
package com.brasazo.android.module.parenting.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.module.parenting.GetContentQuery
import com.brasazo.android.module.parenting.OnItemClickListener
import com.brasazo.android.member.R.drawable as ParentingDrawables
import com.brasazo.android.member.R.id as ParentingIds
import com.brasazo.android.member.R
import com.squareup.picasso.Picasso

class TopicAdapter constructor(
    private val context: Context?,
    private val topics: List<GetContentQuery.Topic>,
    @param:DrawableRes private val imageLayoutBackground: Int,
    private val extraId: Int,
    private val selectable: Boolean = false,
    private val topicListener: OnItemClickListener<GetContentQuery.Topic, Int>? = null,
    private val secondaryListener: OnItemClickListener<GetContentQuery.Topic?, Int?>? = null
) :
    RecyclerView.Adapter<TopicAdapter.TopicViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Stays null until setSelectedTopicIds is first called, and while it is null every action
     * button in selectable mode is hidden.
     */
    private var selectedTopicIds: List<Int>? = null

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        if (context != null) {
            holder.imageView.background = ContextCompat.getDrawable(context, imageLayoutBackground)
            holder.itemView.background = ContextCompat.getDrawable(context, ParentingDrawables.topicItemBackground)
        }
        holder.nameView.text = topics[position].title
        if (selectable) {
            holder.subtitleView?.text = topics[position].subtitle
            // Gives true or false once ids have been set, or null before that; for ids [3, 7], a
            // topic with id 5 yields false and its button shows.
            val selectedTopic = selectedTopicIds?.contains(topics[position].id)
            // already selected topics hide the action button
            holder.actionView?.visibility = when {
                selectedTopic == true -> View.INVISIBLE
                selectedTopic == false -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }
        Picasso.get().load(topics[position].imageThumbnailUrl).into(holder.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        // The choice of layout is fixed for each adapter, so viewType is ignored; both layouts
        // must hold the title and image ids.
        val view = inflater.inflate(
            if (selectable) R.layout.item_parenting_topic_selectable else R.layout.item_parenting_topic, parent, false
        )
        return TopicViewHolder(view)
    }

    fun setSelectedTopicIds(topics: List<Int>) {
        selectedTopicIds = topics
        // A new list can change the button on any row, so the whole list is rebound rather than
        // single items.
        notifyDataSetChanged()
    }

    inner class TopicViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val nameView: TextView = itemView.findViewById(ParentingIds.topicName)
        val imageView: ImageView = itemView.findViewById(ParentingIds.topicImg)
        /**
         * These two are nullable because findViewById returns null when the inflated layout lacks
         * the id, which lets one holder serve both layouts.
         */
        val subtitleView: TextView? = itemView.findViewById(ParentingIds.topicSubtitle)
        val actionView: ImageView? = itemView.findViewById(ParentingIds.topicActionButton)

        override fun onClick(view: View) {
            if (topicListener != null) {
                // extraId is fixed at construction and passed with every row tap, so all rows of
                // one adapter report the same value.
                topicListener.onItemClick(view, topics[adapterPosition], extraId)
            }
        }

        init {
            itemView.setOnClickListener(this)
            // Only rows whose layout has an action button get this second listener, and the topic
            // is looked up by position when the click happens.
            actionView?.setOnClickListener {
                if (secondaryListener != null) {
                    secondaryListener.onItemClick(actionView, topics[adapterPosition], null)
                }
            }
        }
    }
}

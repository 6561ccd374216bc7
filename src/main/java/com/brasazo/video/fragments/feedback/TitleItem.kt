/*
 * Renders a heading with an optional body text.
 */
package com.brasazo.video.fragments.feedback

import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.setTextOrGone
import unnamed.BaseViewHolder

class TitleItem(
    private val title: String,
    private val body: String?,
) : VideoQualityRatingFragment.FeedbackItem() {
    override fun getLayoutId() = R.layout.item_feedback_title

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.titleView).text = title
            // Blank body text is passed on as null, so it is handled the same as a missing body.
            findViewById<TextView>(R.id.bodyView).setTextOrGone(body?.ifBlank { null })
        }
    }
}

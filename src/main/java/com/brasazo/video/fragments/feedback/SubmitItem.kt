/*
 * Renders the submit and dismiss buttons and forwards each click to its handler, while the owner
 * sets whether submit can be pressed.
 */
package com.brasazo.video.fragments.feedback

import android.widget.Button
import com.brasazo.android.member.R
import unnamed.BaseViewHolder

class SubmitItem(
    privacyAdvice: CharSequence,
    private val submitHandler: () -> Unit,
    private val dismissHandler: () -> Unit
) : VideoQualityRatingFragment.FeedbackItem() {
    override fun getLayoutId() = R.layout.item_feedback_submit

    var isEnabled = false
        set(value) {
            // Applies the new state at once when a bound view is available; otherwise only the
            // field changes and the next bind applies it.
            field = value
            itemViewRef?.get()?.findViewById<Button>(R.id.submitButton)?.let {
                it.isEnabled = value
            }
        }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        with(viewHolder.itemView) {
            findViewById<Button>(R.id.submitButton).isEnabled = this@SubmitItem.isEnabled
            findViewById<Button>(R.id.submitButton).setOnClickListener {
                submitHandler()
            }
            findViewById<Button>(R.id.dismissButton).setOnClickListener {
                dismissHandler()
            }
        }
    }
}

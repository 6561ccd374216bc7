/*
 * Renders a free-text question with an optional hint and keeps the typed text as its answer. One
 * TextWatcher per item copies each edit into text, notifies the optional handler and refreshes the
 * hint, while response and isValid read that text.
 */
package com.brasazo.video.fragments.feedback

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.joint.model.questionnaires.RatingQuestionResponse
import com.brasazo.joint.model.questionnaires.TextRatingQuestion
import unnamed.BaseViewHolder

class TextAnswerItem(
    private val question: TextRatingQuestion,
    private val textChangedHandler: ((String) -> Unit)? = null,
    private val hint: String? = null,
    private var text: String? = null
) : VideoQualityRatingFragment.FeedbackItem() {
    override fun getLayoutId() = R.layout.item_feedback_text

    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence clears text and skips the handler, so the handler only ever receives
            // non-null strings.
            text = s?.toString()
            text?.let {
                textChangedHandler?.invoke(it)
            }
            itemViewRef?.get()?.updateHint()
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    override val response: RatingQuestionResponse?
        get() = text?.ifBlank { null }?.let {
            RatingQuestionResponse(
                questionId = question.id,
                answerIds = listOf(),
                answerText = it
            )
        }

    override val isValid: Boolean
        get() = if (question.required) {
            // A required question needs non-blank text; optional ones are always valid.
            !text.isNullOrBlank()
        } else {
            true
        }

    // Shows the hint only while no text has been entered.
    fun View.updateHint() {
        val hintView = findViewById<TextView>(R.id.hintView)
        when {
            // The hint hides once the text is non-blank, or when there is no hint to show;
            // INVISIBLE keeps its space in the layout.
            !text.isNullOrBlank() || hint.isNullOrBlank() -> {
                hintView.visibility = View.INVISIBLE
            }

            else -> {
                hintView.visibility = View.VISIBLE
                hintView.text = hint
            }
        }
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.labelView).text = question.label
            val feedbackText = findViewById<EditText>(R.id.feedbackText)
            (feedbackText.tag as? TextWatcher)?.let { feedbackText.removeTextChangedListener(it) }
            feedbackText.addTextChangedListener(watcher)
            feedbackText.tag = watcher
            updateHint()
        }
    }
}

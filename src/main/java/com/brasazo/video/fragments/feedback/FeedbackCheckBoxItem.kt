/*
 * Renders a multi-select feedback question as a label above a nested list of check boxes, and
 * turns the ticked boxes into one response. Each bind rebuilds a private adapter of inner
 * CheckBoxItem rows and carries tick state over by position. The iterator walks that same adapter
 * to collect answers. When a row is toggled, it updates its own state and then calls the optional
 * change callback, so the owner can re-check the form.
 */
package com.brasazo.video.fragments.feedback

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.android.member.R
import com.brasazo.joint.model.questionnaires.CheckboxRatingQuestion
import com.brasazo.joint.model.questionnaires.CheckboxRatingQuestionItem
import com.brasazo.joint.model.questionnaires.RatingAnswerId
import com.brasazo.joint.model.questionnaires.RatingQuestionResponse
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.ItemListAdapter

class FeedbackCheckBoxItem(
    private val question: CheckboxRatingQuestion,
    private val changeCallback: (() -> Unit)?,
) : VideoQualityRatingFragment.FeedbackItem() {
    override fun getLayoutId() = R.layout.item_feedback_check_box_question

    private val adapter = ItemListAdapter<BaseViewHolder>()

    override val response: RatingQuestionResponse?
        get() {
            // Answer ids follow adapter order and unticked rows drop out, e.g. boxes A, B, C with
            // A and C ticked give [A.id, C.id].
            val responses = CheckBoxItemIterator(adapter).asSequence()
                .mapNotNull { it.answerId }
                .toList()
            return if (responses.isNotEmpty()) {
                RatingQuestionResponse(question.id, responses, null)
            } else {
                // If nothing is ticked, there is no response at all rather than an empty answer
                // list.
                null
            }
        }

    /**
     * Always valid, so this question never blocks submission.
     */
    override val isValid: Boolean
        get() = true

    /**
     * Forwards every toggle to the owner's callback; the row that changed and its new state are
     * not used here.
     */
    private fun checkChangeListener(checkBoxItem: CheckBoxItem, checked: Boolean) {
        changeCallback?.invoke()
    }

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(viewHolder, position)
        with(viewHolder.itemView) {
            findViewById<TextView>(R.id.labelView).text = question.label

            findViewById<RecyclerView>(R.id.checkBoxList).layoutManager = LinearLayoutManager(context)
            // The list is rebuilt from question.checkBoxes on every bind, keeping the ticks already made.
            val previous = CheckBoxItemIterator(adapter).asSequence().toList()
            // previous must be read before this clear, or every tick would be lost. Ticks match by
            // index: with previous rows [off, on] and three boxes now, the new rows are [off, on,
            // off].
            adapter.clear()
            findViewById<RecyclerView>(R.id.checkBoxList).adapter = adapter
            adapter.items = question.checkBoxes.mapIndexed { index, box ->
                CheckBoxItem(box, ::checkChangeListener, previous.getOrNull(index)?.checked ?: false)
            }
        }
    }

    private inner class CheckBoxItem(
        private val questionItem: CheckboxRatingQuestionItem,
        private val listener: ((CheckBoxItem, Boolean) -> Unit)?,
        checked: Boolean = false,
    ) : BaseAdapterItem<BaseViewHolder>() {
        override fun getLayoutId() = R.layout.item_feedback_check_box

        /**
         * Written only by the check box listener, so it holds the user's last toggle and survives
         * rebinds through the outer bind.
         */
        var checked = checked
            private set

        val answerId: RatingAnswerId?
            get() = if (checked) {
                questionItem.id
            } else {
                null
            }

        private fun checkedChangeListener(button: CompoundButton, checked: Boolean) {
            this.checked = checked
            listener?.invoke(this, checked)
        }

        override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
            with(viewHolder.itemView) {
                findViewById<CheckBox>(R.id.checkBoxView).text = questionItem.label
                findViewById<CheckBox>(R.id.checkBoxView).isChecked = checked
                findViewById<CheckBox>(R.id.checkBoxView).setOnCheckedChangeListener(::checkedChangeListener)
            }
        }
    }

    // Walks the adapter's items, each of which is a check box item.
    private class CheckBoxItemIterator(
        private val adapter: ItemListAdapter<BaseViewHolder>,
    ) : AbstractIterator<CheckBoxItem>() {

        private var position = 0

        override fun computeNext() {
            if (position < adapter.itemCount) {
                // The cast holds only because the outer bind fills the adapter with CheckBoxItem
                // rows alone; any other item type would throw here.
                setNext(adapter.getItem(position++) as CheckBoxItem)
            } else {
                done()
            }
        }
    }
}

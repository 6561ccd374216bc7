/*
 * Shows a yes/no choice with an optional label and an error message, and publishes the answer
 * through conflated broadcast channels. Button taps call setState, which updates the button
 * selection and the error message, then sends the dirty flag and the result. Callers read the
 * latest answer from result or stream it through openResultsSubscription. The error message shows
 * when there is no answer and the state is not dirty, or on focus gain with no answer.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.brasazo.utility.widgets

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.utility.async.ChannelCreatorDelegate
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.extensions.setVisibleOrInvisible
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import com.brasazo.android.member.R.id as ViewIds

class TwoStateToggleButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CoroutineScope {

    /**
     * Null until coroutineContext is first read, and reset on detach, so the first read after
     * reattaching builds a fresh Job.
     */
    private var parentJob: Job? = null
    override val coroutineContext: CoroutineContext
        get() = parentJob ?: Job().also { parentJob = it }

    private val dirtyChannelDelegate = ChannelCreatorDelegate { ConflatedBroadcastChannel<Boolean>() }
    private val resultsChannelDelegate = ChannelCreatorDelegate { ConflatedBroadcastChannel<Boolean?>() }
    private val dirtyChannel: ConflatedBroadcastChannel<Boolean> by dirtyChannelDelegate
    private val resultsChannel: ConflatedBroadcastChannel<Boolean?> by resultsChannelDelegate

    /**
     * Null both before any setState call and after setState(null, ...), since valueOrNull cannot
     * tell those two cases apart.
     */
    val result: Boolean? get() = resultsChannel.valueOrNull
    var title: String? = null

    init {
        // Must run before the label check below, since title is filled here only from the XML
        // title attribute.
        applyAttibutes(context, attrs, defStyleAttr)
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_2_state_toggle_button, this, true)

        if (title != null) {
            rootView.findViewById<TextView>(ViewIds.label).text = title
            rootView.findViewById<TextView>(ViewIds.label).visibility = View.VISIBLE
        } else {
            rootView.findViewById<TextView>(ViewIds.label).visibility = View.GONE
        }

        rootView.findViewById<Button>(ViewIds.yesButton).setOnClickListener { setState(true, true) }
        rootView.findViewById<Button>(ViewIds.noButton).setOnClickListener { setState(false, true) }
        rootView.findViewById<TextView>(ViewIds.errorMessage).visibility = View.INVISIBLE
        rootView.isFocusable = true
        rootView.isFocusableInTouchMode = true

        // The dirty state is read here but nothing is done with it
        if (dirtyChannel.valueOrNull == true) {
        }
    }

    private fun applyAttibutes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton, defStyleAttr, 0)
        val value = typedArray.getString(R.styleable.ToggleButton_title)
        if (value != null) title = value
        typedArray.recycle()
    }

    /**
     * Example: setState(null, false) clears both buttons and shows the error, setState(null, true)
     * clears both and keeps the error hidden, and setState(true, ...) selects only yes.
     */
    fun setState(result: Boolean?, dirty: Boolean) {
        findViewById<Button>(ViewIds.yesButton).isSelected = result == true
        findViewById<Button>(ViewIds.noButton).isSelected = result == false
        findViewById<TextView>(ViewIds.errorMessage)
            .setVisibleOrInvisible(result == null && !dirty)

        // Conflated channels keep only the latest value, so each send replaces the previous one
        // instead of queueing.
        dirtyChannel.trySend(dirty)
        resultsChannel.trySend(result)
    }

    fun openResultsSubscription(): ReceiveChannel<Boolean?> {
        // A new subscriber first receives the current result if one has been set, then each later
        // change, until the caller cancels it.
        return resultsChannel.openSubscription()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling stops any coroutines still running in this scope.
        parentJob?.cancel()
        parentJob = null
    }
    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        if (gainFocus) {
            findViewById<TextView>(ViewIds.errorMessage)
                .setVisibleOrInvisible(resultsChannel.valueOrNull == null)
            hideKeyboard()
        }
    }
}

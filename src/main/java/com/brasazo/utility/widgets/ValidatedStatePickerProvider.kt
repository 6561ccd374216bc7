package com.brasazo.utility.widgets

import android.content.Context
import android.view.Gravity
import android.view.View
import com.brasazo.android.member.R
import com.brasazo.joint.model.metadata.State
import com.brasazo.utility.input.ValidatedValue
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Encapsulates a click-driven picker for US states that exposes an [Observable] of [ValidatedValue]'s.
 */
class ValidatedStatePickerProvider(context: Context, private val validator: (State) -> Boolean) {
    /**
     * Code of the state last given to setState, or null. A pick is flagged for error display only
     * when it differs from this.
     */
    private var selectedStateCode: String? = null
    /**
     * A BehaviorSubject keeps the latest value, so new subscribers get the current state at once.
     */
    val stateSubject = BehaviorSubject.create<ValidatedValue<State?>>()

    /**
     * An observable which emits a new value every time a selection is made or a set call is made
     */
    val stateObservable: Observable<ValidatedValue<State?>> = stateSubject

    /**
     * Show a popup list the user can use to make a state selection
     */
    fun showPopup(anchorView: View) {
        popupProvider.show(
            anchorView,
            Gravity.END,
            -anchorView.context.resources
                .getDimensionPixelOffset(R.dimen.picker_horizontal_offset)
        )
    }

    /**
     * Selects the given [State] without publishing a "selection" action.
     */
    fun setState(state: State?) {
        // A state set here never shows an error on a later re-pick of the same state.
        selectedStateCode = state?.code
        stateSubject.onNext(
            ValidatedValue(
                value = state,
                isValid = true,
                isFlagged = false, view = null
            )
        )
    }

    /**
     * Lazy, so the popup is only built on the first showPopup call.
     */
    private val popupProvider: PopupStringArrayListProvider by lazy {
        PopupStringArrayListProvider(
            context,
            R.array.us_state_abbreviations,
            R.array.us_state_names,
            this::onStateSelected,
            context.resources.getDimensionPixelSize(R.dimen.state_selector_width),
            { v, l -> "$l ($v)" }
        )
    }

    private fun onStateSelected(abbreviation: String, name: String) {
        val state = State(abbreviation, name)
        // A set value that is re-picked is never flagged for display, even if the validator
        // rejects it.
        stateSubject.onNext(
            ValidatedValue(
                value = state,
                isValid = validator(state),
                isFlagged = state.code != selectedStateCode, view = null
            )
        )
    }
}

@file:JvmName("ValidatedStatePickerProviderKt")

package com.brasazo.utility.widgets

import android.widget.TextView
import com.brasazo.joint.model.metadata.State
import com.brasazo.utility.input.ValidatedValue
import io.reactivex.Observable

/**
 * Binds a state picker to a TextView. A corresponding state will be set as
 * the text of the TextView on selection. Clicking the TextView will show
 * a popup list the user can use to select a state
 */
fun TextView.createStateEntryWatcher(
    state: State?,
    formatter: ((State?) -> String?)? = null,
    validator: (State) -> Boolean = { true }
): Observable<ValidatedValue<State?>> {
    val provider = ValidatedStatePickerProvider(context, validator)

    // With no formatter, the text is the state code. A null state gives null text.
    fun State?.text() = if (formatter != null) formatter.invoke(this) else this?.code
    provider.stateSubject.subscribe { text = it.value.text() }
    // The initial state is published as valid and without error.
    provider.setState(state)
    setOnClickListener { provider.showPopup(this) }
    return provider.stateObservable
}

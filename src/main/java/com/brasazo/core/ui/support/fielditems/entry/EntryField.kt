package com.brasazo.core.ui.support.fielditems.entry

import android.os.Bundle
import com.brasazo.joint.utility.coroutines.ObservableValue

/**
 * Contract shared by form entry fields for validation, value setting and Bundle state.
 */
interface EntryField<I, O> {
  fun isValid(): Boolean

  /** Whether the value is valid. */
  fun enabledFlow(): ObservableValue<Boolean>
  /** Whether the value was edited since it was bound. */
  fun focusedFlow(): ObservableValue<Boolean>
  /** Whether the field is fresh (its error is not shown yet). */
  fun errorFlow(): ObservableValue<Boolean>

  fun validate()

  fun setValue2(value: I?)

  fun normalize(value: O?): O?

  /**
   * A null focus or error state counts as false.
   */
  fun isFocused(): Boolean = focusedFlow().value == true

  fun hasError(): Boolean = errorFlow().value == true

  fun saveState(state: Bundle)

  fun restoreState(state: Bundle)
}

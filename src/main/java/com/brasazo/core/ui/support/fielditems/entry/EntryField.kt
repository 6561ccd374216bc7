package com.brasazo.core.ui.support.fielditems.entry

import android.os.Bundle
import com.brasazo.joint.utility.coroutines.ObservableValue

/**
 * Contract shared by form entry fields for validation, value setting and Bundle state.
 */
interface EntryField<I, O> {
  fun isValid(): Boolean

  val enabledFlow: ObservableValue<Boolean>
  val focusedFlow: ObservableValue<Boolean>
  val errorFlow: ObservableValue<Boolean>

  fun validate()

  fun setValue2(value: I)

  fun normalize(value: O): O

  /**
   * A null focus or error state counts as false.
   */
  fun isFocused(): Boolean = focusedFlow.value == true

  fun hasError(): Boolean = errorFlow.value == true

  fun saveState(state: Bundle)

  fun restoreState(state: Bundle)
}

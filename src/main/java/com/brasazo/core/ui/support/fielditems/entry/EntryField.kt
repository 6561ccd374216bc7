package com.brasazo.core.ui.support.fielditems.entry

import android.os.Bundle
import com.brasazo.joint.utility.coroutines.ObservableValue

/**
 * Contract shared by form entry fields for validation, value setting and Bundle state.
 */
interface EntryField<I, O> {
  fun isValid(): Boolean

  /** Whether the value is valid. */
  fun validFlow(): ObservableValue<Boolean>
  /** Whether the value was edited since it was bound. */
  fun dirtyFlow(): ObservableValue<Boolean>
  /** Whether the field is fresh (its error is not shown yet). */
  fun freshFlow(): ObservableValue<Boolean>

  fun validate()

  fun setValueFrom(value: I?)

  fun normalize(value: O?): O?

  /**
   * A null dirty or fresh state counts as false.
   */
  fun isDirty(): Boolean = dirtyFlow().value == true

  fun isFresh(): Boolean = freshFlow().value == true

  fun saveState(state: Bundle)

  fun restoreState(state: Bundle)
}

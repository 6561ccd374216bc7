/*
 * Combines the validity of many entry fields into one caller-owned boolean ref.
 */
package com.brasazo.core.ui.support.fielditems

import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import kotlin.jvm.internal.Ref

class ValidateItemFunction<I : Any, O : Any>(private val valid: Ref.BooleanRef) : (EntryFieldItem<I, O>)->Unit {

    private fun validateItem(it: EntryFieldItem<I, O>) {
        // isValid runs first, so every field is checked even after a failure; the ref ends true
        // only if it started true and all fields passed.
        valid.element = it.isValid() && valid.element
    }

    override fun invoke(item: EntryFieldItem<I, O>) {
        validateItem(it = item)
    }

}

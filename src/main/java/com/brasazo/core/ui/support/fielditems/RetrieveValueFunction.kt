/*
 * Folds one value through a series of entry fields via a caller-owned ref.
 */
package com.brasazo.core.ui.support.fielditems

import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import kotlin.jvm.internal.Ref

class RetrieveValueFunction<I : Any, O : Any>(private val ref: Ref.ObjectRef<O?>) : (EntryFieldItem<I, O>)->Unit {

    private fun retrieveValue(it: EntryFieldItem<I, O>) {
        // Each field's normalize gets the value so far and its result replaces it, so field order
        // decides the outcome.
        ref.element = it.normalize(ref.element)
    }

    override fun invoke(item: EntryFieldItem<I, O>) {
        retrieveValue(it = item)
    }

}

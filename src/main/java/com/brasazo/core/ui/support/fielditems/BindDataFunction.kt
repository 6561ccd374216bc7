/*
 * Holds one value and, when invoked on an entry field, passes it to that field's setValueFrom,
 * null included.
 */
package com.brasazo.core.ui.support.fielditems

import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem

class BindDataFunction<I : Any, O : Any>(private val data: I?) : (EntryFieldItem<I, O>)->Unit {

    private fun bindData(it: EntryFieldItem<I, O>) {
        it.setValueFrom(data)
    }

    override fun invoke(item: EntryFieldItem<I, O>) {
        bindData(it = item)
    }

}

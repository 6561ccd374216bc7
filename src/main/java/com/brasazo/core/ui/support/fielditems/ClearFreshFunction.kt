/*
 * Stateless singleton: invoking it on an entry field only runs that field's validate, so one
 * instance serves every field.
 */
package com.brasazo.core.ui.support.fielditems

import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem

object ClearFreshFunction : (EntryFieldItem<*, *>)->Unit {

    private fun clearFresh(it: EntryFieldItem<*, *>) {
        it.validate()
    }

    override fun invoke(item: EntryFieldItem<*, *>) {
        clearFresh(it = item)
    }

}

/*
 * Lazily yields the adapter's items in position order, casting each one to an entry field.
 */
package com.brasazo.core.ui.support.fielditems

import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder

// Walks the adapter's items, each taken as an entry field.
class EntryFieldIterator(private val adapter: ItemListAdapter<ItemViewHolder>) : AbstractIterator<EntryFieldItem<*, *>>() {

    private var index = 0

    override fun computeNext() {
        if (index < adapter.itemCount) {
            // itemCount is re-read on every step, so items added during the walk are reached; an
            // item that is not an entry field makes this cast throw.
            setNext(adapter.getItem(index++) as EntryFieldItem<*, *>)
        } else {
            done()
        }
    }

}

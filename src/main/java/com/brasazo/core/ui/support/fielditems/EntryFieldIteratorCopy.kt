package com.brasazo.core.ui.support.fielditems

import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import unnamed.ItemListAdapter

// Walks the adapter's items, each taken as an entry field.
class EntryFieldIteratorCopy(private val adapter: ItemListAdapter<*>) : AbstractIterator<EntryFieldItem<*, *>>() {

    private var index = 0

    override fun computeNext() {
        // itemCount is read again each step; a non-EntryFieldItem item throws ClassCastException
        // on the cast.
        if (index < adapter.itemCount) {
            setNext(adapter.getItem(index++) as EntryFieldItem<*, *>)
        } else {
            done()
        }
    }

}

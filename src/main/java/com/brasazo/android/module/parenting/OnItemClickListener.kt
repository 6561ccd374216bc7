package com.brasazo.android.module.parenting

import android.view.View

/**
 * Told when a list item is clicked: the clicked view, the item and a value the list adds to it.
 */
interface OnItemClickListener<T, E> {
    fun onItemClick(view: View?, item: T, data: E)
}

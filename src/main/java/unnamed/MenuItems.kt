/*
 * Lets a Menu be iterated in for loops and as a Sequence, walking items by position from 0 until
 * size().
 */
package unnamed

import android.view.Menu
import android.view.MenuItem

fun Menu.children(): Sequence<MenuItem> = object : Sequence<MenuItem> {
    override fun iterator(): Iterator<MenuItem> = this@children.iterator()
}

operator fun Menu.iterator(): Iterator<MenuItem> {
    return object : MutableIterator<MenuItem> {
        private var index: Int = 0

        override fun hasNext(): Boolean {
            // size() is read on each call, so removals shrink the bound.
            return index < size()
        }

        override fun next(): MenuItem {
            return getItem(index++) ?: throw IndexOutOfBoundsException()
        }

        override fun remove() {
            // removeItem expects an item id, not a position
            if (--index in 0 until size()) {
                removeItem(getItem(index).itemId)
            }
        }
    }
}

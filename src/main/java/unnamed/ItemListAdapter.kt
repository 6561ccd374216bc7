/*
 * Keeps the rows in one private ordered list that every count, view type, id and bind reads, and
 * every mutator changes that list first and then sends the matching notify call, so RecyclerView's
 * picture of the data stays in step. update diffs a snapshot of the old list against the new one
 * before swapping contents, and submitList first merges the incoming items into the current ones.
 * Binding stores the item on its holder and wires or clears the click. Recycling reads that stored
 * item back to unbind it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a list of [AdapterItem]s: each item's layout is its view type, and a
 * click on a row goes to the [ItemClickListener] if one is set (an item may set its own).
 */
open class ItemListAdapter<VH : ItemViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Only this class mutates the list; the items getter hands out a copy, so a caller can't
     * change rows without a notify call.
     */
    private val itemList = mutableListOf<AdapterItem<VH>>()
    /**
     * Read when a row binds, so a new listener reaches shown rows only as they rebind.
     */
    private var clickListener: ItemClickListener? = null

    /** The current items; setting replaces them (see [update]). */
    var items: List<AdapterItem<VH>>
        get() = itemList.toList()
        set(value) = update(value)

    override fun getItemCount(): Int = itemList.size

    fun getGroupCount(): Int = itemList.size

    fun getItem(position: Int): AdapterItem<VH> = itemList[position]

    /**
     * Matches by equals and returns the first match, or -1 when the item is absent.
     */
    fun getAdapterPosition(item: AdapterItem<VH>): Int = itemList.indexOf(item)

    /**
     * The layout resource serves as the view type, so onCreateViewHolder can inflate it directly.
     */
    override fun getItemViewType(position: Int): Int = itemList[position].getLayout()

    override fun getItemId(position: Int): Long = itemList[position].id

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // The first current item with this layout builds the holder, so items sharing a layout
        // must build compatible holders; first() throws NoSuchElementException if no item has it.
        val item = itemList.first { it.getLayout() == viewType }
        return item.createViewHolder(itemView)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = itemList[position]
        // Stored before bind so onViewRecycled can unbind the same item later.
        holder.item = item
        val listener = clickListener
        // Holders are reused, so the else branch must clear the listener; otherwise a
        // non-clickable row would keep the click of the row it last showed.
        if (listener != null && item.isClickable()) {
            holder.itemView.setOnClickListener { listener.onItemClick(item as AdapterItem<ItemViewHolder>, it) }
        } else {
            holder.itemView.setOnClickListener(null)
        }
        item.bind(holder, position)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewRecycled(holder: VH) {
        (holder.item as? AdapterItem<VH>)?.unbind(holder)
        holder.item = null
    }

    fun add(item: AdapterItem<VH>) {
        itemList.add(item)
        notifyItemInserted(itemList.size - 1)
    }

    fun add(position: Int, item: AdapterItem<VH>) {
        itemList.add(position, item)
        // position must lie in 0..size, or add throws IndexOutOfBoundsException.
        notifyItemInserted(position)
    }

    fun addAll(newItems: Collection<AdapterItem<VH>>) {
        // Taken before addAll, so with 3 rows and 2 new items the range notified is (3, 2).
        val start = itemList.size
        itemList.addAll(newItems)
        notifyItemRangeInserted(start, newItems.size)
    }

    fun addItems(newItems: Collection<AdapterItem<VH>>) = addAll(newItems)

    fun remove(item: AdapterItem<VH>) {
        // An absent item is ignored; with duplicates only the first is removed.
        val position = itemList.indexOf(item)
        if (position >= 0) {
            itemList.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun clear() {
        // Counted before clear(), since afterwards the size is 0.
        val count = itemList.size
        itemList.clear()
        notifyItemRangeRemoved(0, count)
    }

    fun clearItems() = clear()

    /** Replaces the items, notifying only the rows that changed (by isSameAs / hasSameContentAs). */
    fun update(newItems: Collection<AdapterItem<VH>>) {
        // Snapshots keep the diff callback's lists fixed while itemList is replaced.
        val old = itemList.toList()
        val new = newItems.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) = new[n].isSameAs(old[o])
            override fun areContentsTheSame(o: Int, n: Int) = new[n].hasSameContentAs(old[o])
        })
        // The list must hold the new items before dispatchUpdatesTo, because those notifications
        // make RecyclerView read rows back from it.
        itemList.clear()
        itemList.addAll(new)
        diff.dispatchUpdatesTo(this)
    }

    fun setItems(newItems: Collection<AdapterItem<VH>>) = update(newItems)
    fun setList(newItems: Collection<AdapterItem<VH>>) = update(newItems)
    /** Adds the items after the rows there, each in place of a row it stands for (isSameAs): a group after its heading, a fresh copy of a shown row. */
    fun submitList(newItems: Collection<AdapterItem<VH>>) = update(mergedWith(newItems.toList()))

    /**
     * Old rows [A, B, C] with new [B2, D], where B2.isSameAs(B), give [A, B2, C, D]. If a second
     * old row matches an already used new item, that old row is dropped.
     */
    private fun mergedWith(newList: List<AdapterItem<VH>>): List<AdapterItem<VH>> {
        val result = mutableListOf<AdapterItem<VH>>()
        val used = BooleanArray(newList.size)
        for (old in itemList) {
            val i = newList.indexOfFirst { it.isSameAs(old) }
            if (i < 0) result.add(old) else if (!used[i]) { used[i] = true; result.add(newList[i]) }
        }
        // New items that matched no row go at the end, in their given order.
        newList.forEachIndexed { i, n -> if (!used[i]) result.add(n) }
        return result
    }

    /** Rebinds every row. */
    fun invalidate() = notifyDataSetChanged()

    /**
     * Nothing is rebound here; rows pick up the listener when they next bind.
     */
    fun setOnItemClickListener(listener: ItemClickListener?) {
        clickListener = listener
    }

    fun setItemClickListener(listener: ItemClickListener?) = setOnItemClickListener(listener)
}

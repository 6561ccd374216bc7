package unnamed

import android.view.View
import java.util.concurrent.atomic.AtomicLong

/**
 * One row of an [ItemListAdapter]: names its layout and binds its data to the row's views.
 * Item classes name these members in several ways (bind, bindViewHolder or onBindViewHolder;
 * getLayout, getLayoutId, getLayoutResId, getLayoutRes or layoutRes; unbind or unbindViewHolder;
 * isSameAs or isSameItem); each name forwards to the next, so whichever one an item overrides is
 * the one the adapter reaches.
 */
abstract class AdapterItem<VH : ItemViewHolder> {

    /** Unique per item instance unless a subclass gives a stable one. */
    open val id: Long = ids.getAndDecrement()

    open fun getLayout(): Int = getLayoutId()
    open fun getLayoutId(): Int = getLayoutResId()
    open fun getLayoutResId(): Int = getLayoutRes()
    open fun getLayoutRes(): Int = layoutRes()
    open fun layoutRes(): Int = throw IllegalStateException("${javaClass.name} names no layout")

    open fun bind(viewHolder: VH, position: Int) = bindViewHolder(viewHolder, position)
    open fun bindViewHolder(viewHolder: VH, position: Int) = onBindViewHolder(viewHolder, position)
    open fun onBindViewHolder(viewHolder: VH, position: Int): Unit =
        throw IllegalStateException("${javaClass.name} has no bind")

    /** Called when the row is recycled; drops the click listener the adapter set. */
    open fun unbind(viewHolder: VH) = unbindViewHolder(viewHolder)
    open fun unbindViewHolder(viewHolder: VH) {
        viewHolder.itemView.setOnClickListener(null)
    }

    @Suppress("UNCHECKED_CAST")
    open fun createViewHolder(itemView: View): VH = ItemViewHolder(itemView) as VH

    /** Whether [other] stands for the same row (for list diffing). */
    open fun isSameAs(other: AdapterItem<*>): Boolean = isSameItem(other)
    open fun isSameItem(other: AdapterItem<*>): Boolean =
        getLayout() == other.getLayout() && id == other.id

    /** Whether [other] shows the same content (for list diffing). */
    open fun hasSameContentAs(other: AdapterItem<*>): Boolean = this == other

    open fun isClickable(): Boolean = true

    private companion object {
        val ids = AtomicLong(-1)
    }
}

typealias BaseAdapterItem<VH> = AdapterItem<VH>

/** Receives clicks on rows of an [ItemListAdapter]. */
fun interface ItemClickListener {
    fun onItemClick(item: AdapterItem<ItemViewHolder>, view: View)
}

/** An item that hands its value to [clickHandler] when clicked. */
abstract class ClickableListItem<T>(val clickHandler: ((T) -> Unit)?) : AdapterItem<ItemViewHolder>()

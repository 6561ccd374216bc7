/*
 * Checks ItemListAdapter using a test item that supplies its own layout and binding. The cases
 * cover creating and binding rows, view types and click reporting. They also cover replacing,
 * clearing and merging the list.
 */
package unnamed

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.brasazo.android.member.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ItemListAdapterTest {
    /**
     * Parent for rows the tests create, as a RecyclerView would pass.
     */
    private val parent = FrameLayout(ApplicationProvider.getApplicationContext<Context>())

    /** Names its layout and binding the way some of the app's items do (getLayoutResId, bindViewHolder). */
    private class TextItem(val text: String) : AdapterItem<ItemViewHolder>() {
        // bindViewHolder casts the row view to TextView, so this layout's root must be one.
        override fun getLayoutResId() = R.layout.view_search_box
        override fun bindViewHolder(viewHolder: ItemViewHolder, position: Int) {
            (viewHolder.itemView as TextView).text = "$position:$text"
        }
        override fun hasSameContentAs(other: AdapterItem<*>) = (other as? TextItem)?.text == text
        // Being the same item means having equal text, so a new item with an existing text stands
        // for that row.
        override fun isSameItem(other: AdapterItem<*>) = hasSameContentAs(other)
    }

    /**
     * Creates a holder for the position's view type and binds it, as a RecyclerView would.
     */
    private fun ItemListAdapter<ItemViewHolder>.bound(position: Int) =
        onCreateViewHolder(parent, getItemViewType(position)).also { onBindViewHolder(it, position) }

    @Test
    fun rowsUseTheItemsLayoutAndBindingAndClicksReachTheListener() {
        val adapter = ItemListAdapter<ItemViewHolder>()
        val first = TextItem("a")
        adapter.addAll(listOf(first, TextItem("b")))
        val clicked = mutableListOf<AdapterItem<ItemViewHolder>>()
        adapter.setOnItemClickListener { item, _ -> clicked += item }

        val holder = adapter.bound(0)
        assertEquals("0:a", (holder.itemView as TextView).text.toString())
        holder.itemView.performClick()
        assertEquals(listOf<AdapterItem<ItemViewHolder>>(first), clicked)
        // The view type is the item's layout resource id.
        assertEquals(R.layout.view_search_box, adapter.getItemViewType(1))
    }

    /** A row bound again after the listener is taken away reports no click, least of all for the item it showed before. */
    @Test
    fun aRowBoundAgainWithoutAListenerReportsNoClick() {
        val adapter = ItemListAdapter<ItemViewHolder>()
        adapter.addAll(listOf(TextItem("a"), TextItem("b")))
        val clicked = mutableListOf<AdapterItem<ItemViewHolder>>()
        adapter.setOnItemClickListener { item, _ -> clicked += item }
        val holder = adapter.bound(0)
        adapter.setOnItemClickListener(null)
        // Rebinding to the second row after the listener is cleared leaves the click with nothing
        // to report.
        adapter.onBindViewHolder(holder, 1)
        holder.itemView.performClick()
        assertEquals(emptyList<AdapterItem<ItemViewHolder>>(), clicked)
    }

    @Test
    fun replacingTheItemsKeepsTheNewListAndClearEmptiesIt() {
        val adapter = ItemListAdapter<ItemViewHolder>()
        adapter.setItems(listOf(TextItem("a"), TextItem("b")))
        val c = TextItem("c")
        // update replaces the whole list, leaving only c.
        adapter.update(listOf(c))
        assertEquals(1, adapter.itemCount)
        assertSame(c, adapter.getItem(0))
        adapter.clear()
        // After clear the group count is 0.
        assertEquals(0, adapter.getGroupCount())
    }

    /** As its callers use it: a group after its heading (the care team), a fresh copy in place of the row shown (an appointment's page). */
    @Test
    fun submitListAddsAfterTheRowsThereAndReplacesTheRowAnItemStandsFor() {
        val adapter = ItemListAdapter<ItemViewHolder>()
        adapter.add(TextItem("heading"))
        // With a heading present, submitList keeps it and adds a and b after it.
        adapter.submitList(listOf(TextItem("a"), TextItem("b")))
        val b = TextItem("b")
        // The new b matches the shown b by text, so it takes that row's place at index 2; a is not
        // removed and nothing is appended.
        adapter.submitList(listOf(b))
        assertEquals(listOf("heading", "a", "b"), adapter.items.map { (it as TextItem).text })
        assertSame(b, adapter.getItem(2))
    }
}

package com.brasazo.core.ui.support.fielditems

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import unnamed.ItemListAdapter
import unnamed.ItemViewHolder
import unnamed.Logger

/**
 * Shared RecyclerView for editing fields. What it shows and how it behaves is set up through
 * the EntryFieldItems it holds: the list binds one data object (I) to all of them and collects
 * their edits into the result (O).
 */
class FieldEditRecyclerView<I : Any, O : Any> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val itemAdapter = ItemListAdapter<ItemViewHolder>()

    /** True while any field holds an edit. */
    var dirtyFlow: Flow<Boolean> = flowOf(false)
        private set

    /** True while every field is valid. */
    var validFlow: Flow<Boolean> = flowOf(true)
        private set

    /** Where focus goes after the last field; null lets the search fail as usual. */
    var focusForwardHandler: ((currentFocus: View, direction: Int) -> View?)? = null

    init {
        adapter = itemAdapter
        layoutManager = FocusForwardingLinearLayoutManager(context) { c: View, d: Int ->
            focusForwardHandler?.invoke(c, d)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun fieldItems(): Sequence<EntryFieldItem<I, O>> =
        EntryFieldIterator(itemAdapter).asSequence().map { it as EntryFieldItem<I, O> }

    fun addItems(items: List<EntryFieldItem<I, O>>) {
        itemAdapter.addAll(items)
        val fields = fieldItems().toList()
        dirtyFlow = AnyTrueFlow(fields.map { it.dirtyFlow().asFlow() }.toTypedArray())
        validFlow = AllTrueFlow(fields.map { it.validFlow().asFlow() }.toTypedArray())
    }

    /** Shows the data in every field; the fields start unedited. */
    fun bindData(data: I?) {
        Logger.i("setting data: $data")
        fieldItems().forEach(BindDataFunction(data))
    }

    /** Shows the errors of all fields, also of those not edited yet. */
    fun clearFresh() = fieldItems().forEach(ClearFreshFunction)

    /**
     * Passes the data through every field in adapter order; each writes its own edit into it.
     */
    fun saveItem(data: O?): O? {
        val ref = Ref.ObjectRef<O?>()
        ref.element = data
        fieldItems().forEach(RetrieveValueFunction(ref))
        return ref.element
    }

    /** Checks every field, so each one shows its state; true when all are valid. */
    fun isValid(): Boolean {
        val valid = Ref.BooleanRef()
        valid.element = true
        fieldItems().forEach(ValidateItemFunction(valid))
        return valid.element
    }

    /**
     * Overrides View.isDirty, so it reports edited fields rather than a pending redraw.
     */
    override fun isDirty(): Boolean = fieldItems().any { it.isDirty() }

    fun saveInstanceState(bundle: Bundle) = fieldItems().forEach { it.saveState(bundle) }

    fun restoreInstanceState(bundle: Bundle) = fieldItems().forEach { it.restoreState(bundle) }
}

package com.brasazo.ui.support.fielditems

import adapters.PractitionerAdapter
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brasazo.feature.messages.RecyclerEscapingLinearLayoutManager
import com.brasazo.ui.support.fielditems.entry.EntryFieldItem
import coroutines.launchJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * Shared RecyclerView for editing fields. What it shows and how it behaves is set up through
 * the EntryFieldItems it holds.
 */
class FieldEditRecyclerView<I, O> @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), CoroutineScope {
    private val adapter = PractitionerAdapter()
    private val dirtyState = MutableStateFlow(false)
    private val validState = MutableStateFlow(false)
    private var supervisorJob: Job? = null
    private var dirtyJob: Job? = null
    private var validJob: Job? = null
    var focusForwardHandler: ((currentFocus: View, direction: Int) -> View)? = null
    /**
     * Created on first use and dropped on detach, so a reattached view gets a fresh job and can
     * launch collectors again.
     */
    override val coroutineContext: CoroutineContext
        get() = supervisorJob ?: SupervisorJob().also { supervisorJob = it }

    init {
        setAdapter(adapter)
        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.field_recyclerview,
                0, 0
        ).apply {
            try {
                // 1001 selects the escaping layout manager, any other value forwards focus.
                when (getInt(R.styleable.field_recyclerview_layout_manager, 1000)) {
                    1001 -> layoutManager = RecyclerEscapingLinearLayoutManager(context)
                    else -> layoutManager = FocusForwardingLinearLayoutManager(context) { c: View, d: Int ->
                        focusForwardHandler?.invoke(c, d)
                    }
                }
            } finally {
                // Runs in finally so the TypedArray is returned even if reading it throws.
                recycle()
            }
        }
    }

    private fun forEachFieldItem (each: (EntryFieldItem<I,O>) -> Unit) {
        for (index in 0 until adapter.itemCount) {
            @Suppress("UNCHECKED_CAST")
            val entryFieldItem = adapter.getItem(index) as? EntryFieldItem<I, O>
            if (entryFieldItem != null) {
                each(entryFieldItem)
            }
        }
    }

    /**
     * Overrides View.isDirty, so it reports edited fields rather than a pending redraw.
     */
    override fun isDirty(): Boolean = dirtyState.value

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This stops the dirty and valid collectors, so state no longer updates until setItems
        // runs again.
        supervisorJob?.cancel()
        supervisorJob = null
    }

    /*
    * Functions exposed to our consumers.
    * */
    fun setItems(newItems: List<EntryFieldItem<I, O>>) {
        adapter.clear()
        adapter.addAll(newItems)

        // Cancel first so flows from replaced items stop writing into the shared state.
        dirtyJob?.cancel()
        dirtyJob = launchJob {
            // Dirty if any item is dirty. For example, [false, true] gives true. With an empty
            // list combine emits nothing, so the state keeps its last value.
            combine(newItems.map { it.dirtyFlow() }) { updates -> updates.any { it } }
                    .collect { dirtyState.value = it }
        }

        validJob?.cancel()
        validJob = launchJob {
            // Valid only if every item is valid. For example, [true, false] gives false.
            combine(newItems.map { it.validFlow() }) { updates -> updates.all { it } }
                    .collect { validState.value = it }
        }
    }

    fun setValueOnAll(data: Any?) {
        Timber.i("setting data: $data")
        forEachFieldItem {
            it.setValue(data)
        }
    }

    fun hasDirtyItem(): Boolean {
        for (index in 0 until adapter.itemCount) {
            val item = adapter.getItem(index) as? EntryFieldItem<*, *>
            if (item != null && item.isDirty()) {
                return true
            }
        }
        return false
    }

    fun getDirtyFlow(): StateFlow<Boolean> = dirtyState
    fun getValidFlow(): StateFlow<Boolean> = validState

    fun restoreInstanceState(bundle: Bundle) {
        Timber.i("Restoring instance state")

        val fieldAdapter = adapter
        val fieldItems = object : AbstractIterator<EntryFieldItem<I, O>>() {
            private var index = 0

            override fun computeNext() {
                if (index < fieldAdapter.itemCount) {
                    @Suppress("UNCHECKED_CAST")
                    setNext(fieldAdapter.getItem(index++) as EntryFieldItem<I, O>)
                } else {
                    done()
                }
            }
        }
        fieldItems.forEach {
            it.restoreState(bundle)
        }
    }

    /**
     * Passes the prototype through every field item in turn and returns the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun applyPrototype(prototype: Any?): Any? {
        var p = prototype
        forEachFieldItem {
            // Order matters: each item gets the previous item's result, in adapter order.
            p = (it as EntryFieldItem<Any?, Any?>).applyPrototype(p)
        }
        return p
    }

    fun saveInstanceState(bundle: Bundle) {
        Timber.i("Saving instance state")

        val fieldAdapter = adapter
        val fieldItems = object : AbstractIterator<EntryFieldItem<I, O>>() {
            private var index = 0

            override fun computeNext() {
                if (index < fieldAdapter.itemCount) {
                    @Suppress("UNCHECKED_CAST")
                    setNext(fieldAdapter.getItem(index++) as EntryFieldItem<I, O>)
                } else {
                    done()
                }
            }
        }
        fieldItems.forEach {
            it.saveState(bundle)
        }
    }

    fun isAllValid(): Boolean {
        var allValid = true
        forEachFieldItem {
            // isValid() runs first, so every item is checked even after one has failed.
            allValid = it.isValid() && allValid
        }

        return allValid
    }

    companion object
}

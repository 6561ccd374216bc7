package com.brasazo.ui.support.fielditems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.brasazo.ui.support.fragments.BaseFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import launchers.launchTask
import resources.Ids
import resources.Layouts
import timber.log.Timber

abstract class BaseFieldItemListFragment<T> : BaseFragment() {
    private var valid: Boolean = false
    private var validJob: Job? = null
    private var dirty: Boolean = false
    private var dirtyJob: Job? = null

    protected open val layoutId: Int
        get() = Layouts.FIELD_ITEM_LIST

    protected open val recyclerView: FieldEditRecyclerView?
        get() = view?.findViewById(Ids.FIELD_EDIT_RECYCLER_VIEW)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate, this=$this")

        // Keep the soft keyboard hidden when the screen opens
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(layoutId, container, false)
        Timber.i("onCreateView, this=$this")
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.i("onActivityCreated, this=$this")
        restoreState(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchTask {
            val recyclerView = view.findViewById<FieldEditRecyclerView>(Ids.FIELD_EDIT_RECYCLER_VIEW)
            recyclerView.setItems(loadItems())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Timber.i("onSaveInstanceState, this=$this")
        val itemStates = Bundle()
        // With no view, an empty bundle is still stored under the key.
        recyclerView?.saveInstanceState(itemStates)
        outState.putBundle(ITEM_STATE_KEY, itemStates)
    }

    override fun onStart() {
        super.onStart()
        Timber.i("onStart, this=$this")
    }

    protected abstract suspend fun loadItems(): List<FieldEditItem<T>>

    protected fun restoreState(savedInstanceState: Bundle?) {
        launchTask(this) {
            // Cancel the collectors from any earlier bind first, or each rebind would add another
            // pair and report every change more than once.
            dirtyJob?.cancel()
            validJob?.cancel()
            bindData(fetchData())
            // Saved item states are applied after bindData, so edits kept across recreation
            // override the freshly fetched values.
            if (savedInstanceState != null) {
                val itemStates = savedInstanceState.getBundle(ITEM_STATE_KEY)
                if (itemStates != null) recyclerView?.restoreInstanceState(itemStates)
            }
        }
    }

    protected fun save(saveDoneHandler: () -> Any?) {
        launchTask {
            recyclerView?.let { recyclerView ->
                mutateData { data ->
                    recyclerView.applyPrototype(data)
                }
            }
            // Runs after persisting finishes, and also when there is no view and nothing was
            // saved.
            saveDoneHandler()
        }
    }

    protected fun bindData(data: T?) {
        Timber.i("Binding data")
        // Only dirty is reset here; valid keeps its last value, so onValidChanged fires only when
        // the new list's validity differs from it.
        dirty = false
        recyclerView?.setValueOnAll(data)
        dirtyJob = launch {
            recyclerView?.dirtyFlow?.collect { newDirty ->
                if (newDirty != dirty) {
                    dirty = newDirty
                    onDirtyChanged(dirty)
                }
            }
        }
        validJob = launch {
            recyclerView?.validFlow?.collect { newValid ->
                if (newValid != valid) {
                    valid = newValid
                    onValidChanged(valid)
                }
            }
        }
    }

    protected fun isListValid(): Boolean {
        return recyclerView?.isAllValid() ?: false
    }

    protected open suspend fun fetchData(): T? {
        return createEmptyData()
    }

    protected open suspend fun mutateData(fn: (T?) -> T): T? {
        // The default starts from createEmptyData, not from fetched data, and persists whatever fn
        // returns.
        val newData = fn(createEmptyData())
        persistData(newData)
        return newData
    }

    /**
     * Throws unless overridden, so a subclass that keeps the default mutateData must override
     * this.
     */
    protected open suspend fun persistData(newHp: T?): T? {
        throw NotImplementedError("rawSaveDataObject must be implemented if rawSaveData is not overridden")
    }

    protected open fun createEmptyData(): T? {
        throw NotImplementedError("createEmptyData must be implemented if rawGetData is not overridden")
    }

    protected open fun onDirtyChanged(dirty: Boolean) {
        Timber.i("---->>> dirty changed: $dirty")
    }

    protected open fun onValidChanged(valid: Boolean) {
        Timber.i("---->>> valid changed: $valid")
    }

    protected fun <T> T.applyCopy(other: T?, copier: T.(T) -> T): T {
        // A null other returns the receiver unchanged.
        return if (other != null) this.copier(other) else this
    }

    companion object {
        private const val ITEM_STATE_KEY = "BaseFieldItemListFragment.ITEM_STATE_KEY"
    }
}

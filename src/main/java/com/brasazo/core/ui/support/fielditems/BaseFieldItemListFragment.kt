package com.brasazo.core.ui.support.fielditems

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.decor.launchWithDefaultErrorOverlay
import com.brasazo.core.ui.support.fielditems.entry.EntryFieldItem
import com.brasazo.core.ui.support.fragments.BaseFragment
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * A form screen: a [FieldEditRecyclerView] of entry fields that edit one data object (T). The
 * subclass names the fields ([createEntries]) and how the object is read and saved
 * ([rawGetData], [rawSaveData]).
 */
abstract class BaseFieldItemListFragment<T : Any> : BaseFragment() {

    private var validJob: Job? = null
    private var dirtyJob: Job? = null

    /** A layout holding a FieldEditRecyclerView with id fieldEditRecyclerView; 0 shows the list alone. */
    protected open val layoutId: Int
        get() = 0

    protected abstract suspend fun createEntries(): List<EntryFieldItem<T, T>>

    protected abstract suspend fun rawGetData(): T

    /** Saves the object as [mutator] changes it; returns the saved object. */
    protected abstract suspend fun rawSaveData(mutator: suspend (T) -> T): T

    @Suppress("UNCHECKED_CAST")
    fun getFieldList(): FieldEditRecyclerView<T, T>? =
        view?.findViewById<FieldEditRecyclerView<*, *>>(R.id.fieldEditRecyclerView) as? FieldEditRecyclerView<T, T>

    /** Checks every field (each shows its state); false while there is no list. */
    fun isFieldListValid(): Boolean = getFieldList()?.isValid() ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the soft keyboard hidden when the screen opens
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (layoutId != 0) inflater.inflate(layoutId, container, false)
        else FieldEditRecyclerView<T, T>(inflater.context).apply { id = R.id.fieldEditRecyclerView }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchWithDefaultErrorOverlay {
            val list = getFieldList() ?: return@launchWithDefaultErrorOverlay
            list.addItems(createEntries())
            list.bindData(rawGetData())
            // Saved item states are applied after the data, so edits kept across recreation
            // override the freshly fetched values.
            savedInstanceState?.getBundle(ITEM_STATE_KEY)?.let(list::restoreInstanceState)
            dirtyJob?.cancel()
            dirtyJob = launch { list.dirtyFlow.collect { onDirtyChanged(it) } }
            validJob?.cancel()
            validJob = launch { list.validFlow.collect { onValidChanged(it) } }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val itemStates = Bundle()
        // With no view, an empty bundle is still stored under the key.
        getFieldList()?.saveInstanceState(itemStates)
        outState.putBundle(ITEM_STATE_KEY, itemStates)
    }

    /** Saves the edits of all fields, then runs [saveDoneHandler]; errors show an overlay. */
    protected fun saveData(saveDoneHandler: () -> Unit) {
        launchWithDefaultErrorOverlay {
            getFieldList()?.let { list ->
                val saved = rawSaveData { data -> list.saveItem(data) ?: data }
                list.bindData(saved)
            }
            saveDoneHandler()
        }
    }

    /** Leaves the screen as back does. */
    protected fun goBack() {
        onBackPressed()
    }

    protected open fun onDirtyChanged(dirty: Boolean) {
        Logger.i("---->>> dirty changed: $dirty")
    }

    protected open fun onValidChanged(valid: Boolean) {
        Logger.i("---->>> valid changed: $valid")
    }

    companion object {
        private const val ITEM_STATE_KEY = "BaseFieldItemListFragment.ITEM_STATE_KEY"
    }

    /** [value] written into the data through [update]; no value keeps the data as it is. */
    protected fun <V> T.updateIfNotNull(value: V?, update: T.(V) -> T): T = value?.let { update(it) } ?: this

    /** [value] written into [data] through [merge]; no value keeps [data] as it is. */
    protected fun <V : Any> mergeValue(data: T, value: V?, merge: T.(V) -> T): T = value?.let { data.merge(it) } ?: data
}

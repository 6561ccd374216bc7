/*
 * A form entry that edits a list of ChildInfo. Each display rebuilds one row per child, and each
 * row has its own menu. Row menu events reach the private delete and edit handlers through
 * ChildActionObserver and the companion functions. The add button calls addChild, and both edit
 * and add wait for a ChildEditDialogFragment result. Every change passes through the overridden
 * setValue, which sorts by birthday before the base class stores it.
 */
package com.brasazo.core.ui.health

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.core.ui.support.fielditems.entry.StatefulFieldItem
import com.brasazo.joint.model.user.ChildInfo
import com.brasazo.utility.extensions.findActivity
import io.reactivex.disposables.CompositeDisposable
import unnamed.ItemViewHolder
import com.brasazo.android.member.R.id as ViewIds
import io.reactivex.rxkotlin.addTo

class ChildrenListEntry<I, O>(
    stateKey: String,
    titleResId: Int,
    hintResId: Int,
    getter: I.() -> List<ChildInfo>?,
    setter: O.(List<ChildInfo>?) -> O,
) : StatefulFieldItem<I, O, List<ChildInfo>, List<ChildInfo>>(
    stateKey,
    titleResId,
    hintResId,
    getter,
    setter
) {
    override fun getLayoutId(): Int {
        return R.layout.item_entry_children_list
    }

    /**
     * Nothing is written here and readValue returns null, so this entry does not carry the list
     * through the bundle.
     */
    override fun writeValue(v: List<ChildInfo>, bundle: Bundle, key: String) {
    }

    override fun readValue(bundle: Bundle, key: String): List<ChildInfo>? {
        return null
    }

    override fun bindViewElements(view: View) = view.bindValueElements()

    override fun showValue(view: View, value: List<ChildInfo>?) = view.displayValue(value)

    private fun getValue() = getCurrentValue()

    private fun View.bindValueElements() {
        // Binding drops rows left from an earlier binding; displayValue adds the current ones.
        findViewById<LinearLayout>(ViewIds.childrenContainer).removeAllViews()
        findViewById<Button>(ViewIds.addChildButton).setOnClickListener {
            ChildrenListEntry.addChildClick(this@ChildrenListEntry, this@bindValueElements, null)
        }
    }

    private fun View.displayValue(value: List<ChildInfo>?) {
        // A null list counts as zero, and the count both picks the plural form and fills its
        // format argument.
        val childCount = value?.count() ?: 0
        findViewById<TextView>(ViewIds.childrenCountText)?.text =
            resources.getQuantityString(
                R.plurals.prompt_number_of_children,
                childCount,
                childCount
            )

        // The container is rebuilt on every display. Each child gets a new view, and its menu
        // subscription is added to childDisposables, which is cleared before each rebuild.
        childDisposables.clear()
        findViewById<LinearLayout>(ViewIds.childrenContainer).removeAllViews()
        value?.forEach {
            findViewById<LinearLayout>(ViewIds.childrenContainer).addView(
                ChildInfoView(context).apply {
                    this.value = it
                    // The observer receives each (child, menu id) pair emitted by this row's menu.
                    menuClick.subscribe(ChildActionObserver(this, it, this@ChildrenListEntry, this@displayValue))
                        .addTo(childDisposables)
                }
            )
        }
    }

    override fun unbindViewHolder(holder: ItemViewHolder) {
        super.unbindViewHolder(holder)
        // Clearing disposes pending dialog results and row subscriptions, so a result that arrives
        // after unbind leaves the value unchanged.
        disposables.clear()
        childDisposables.clear()
    }

    /**
     * Holds the add and edit dialog subscriptions, kept apart from childDisposables so a row
     * rebuild does not cancel an open dialog's result.
     */
    private val disposables = CompositeDisposable()

    private val childDisposables = CompositeDisposable()

    /**
     * These wrappers let ChildActionObserver, which is outside the class, reach the private
     * handlers.
     */
    companion object {
        fun deleteChildClick(entry: ChildrenListEntry<*, *>, view: View, child: ChildInfo) {
            entry.confirmDeleteChild(view, child)
        }

        fun editChildClick(entry: ChildrenListEntry<*, *>, view: View, child: ChildInfo) {
            entry.editChild(view, child)
        }

        fun addChildClick(entry: ChildrenListEntry<*, *>, v: View, onResult: ((Boolean) -> Unit)?) {
            entry.addChild(v, onResult)
        }
    }

    private fun confirmDeleteChild(v: View, child: ChildInfo) {
        AlertDialog.Builder(v.context).setMessage(
            v.context.getString(R.string.query_delete_child, child.name)
        ).setNegativeButton(
            R.string.button_label_no,
            CancelOnClickListener
        ).setPositiveButton(
            R.string.button_label_yes
        ) { d, _ ->
            setValue(
                getValue()?.filterNot { it == child },
                true
            )
            d.dismiss()
        }.create().show()
    }


    private fun editChild(v: View, child: ChildInfo) {
        // Returns without opening a dialog when no activity with a fragment manager is found from
        // the view.
        val fm = v.findActivity()?.supportFragmentManager ?: return
        ChildEditDialogFragment.newInstance(child).run {
            // The old entry is dropped and the new one appended, then setValue re-sorts: with A
            // older than B, editing A gives [B, A'] and then [A', B] if the birthday is kept.
            // Errors are ignored.
            showForResult(fm, "editChild").subscribe(
                { updatedChild ->
                    setValue(
                        getValue()?.filterNot { it == child }?.plus(updatedChild),
                        true
                    )
                },
                IgnoreErrorConsumer,
                EmptyAction,
            ).addTo(disposables)
        }
    }
    private fun addChild(v: View, onResult: ((Boolean) -> Unit)?) {
        val fm = v.findActivity()?.supportFragmentManager ?: return
        // The dialog starts from an empty ChildInfo; onResult gets true once a child is added, and
        // false from the error and completion callbacks.
        ChildEditDialogFragment.newInstance(ChildInfo()).run {
            showForResult(fm, "addChild").subscribe(
                {
                    setValue(
                        getValue()?.plus(it)
                        , true)
                    onResult?.invoke(true)
                },
                { onResult?.invoke(false) },
                { onResult?.invoke(false) },
            )
                .addTo(disposables)

        }
    }

    // Keeps the children ordered by birthday whenever the value changes
    override fun setValue(v: List<ChildInfo>?, hasUserChanges: Boolean?, notify: Boolean) {
        // Covers delete, edit and add alike, since each of them calls setValue.
        super.setValue(v?.sortedWith(ChildInfoComparator()), hasUserChanges, notify)
    }
}


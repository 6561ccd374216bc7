package com.brasazo.core.ui.support.fielditems.entry

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.joint.utility.coroutines.AppointmentUpdateFlow
import com.brasazo.joint.utility.coroutines.ObservableValue
import com.brasazo.utility.extensions.getStringOrNull
import com.brasazo.utility.BooleanBundleDelegate
import unnamed.BundleIntDelegate
import unnamed.ItemViewHolder
import unnamed.Logger2
import java.lang.ref.WeakReference

abstract class StatefulFieldItem<I, O, T, E: Any>(
    open val stateKey: String,
    @StringRes protected val labelResId: Int,
    @StringRes protected val hintResId: Int,
    private val getter: ((I) -> T?),
    private val setter: ((O, T?) -> O),
    private val validator: ((E?, Boolean) -> Int?)? = null
) : EntryFieldItem<I, O>() {

    companion object {
        /**
         * These delegates back the Bundle extension properties below, which saveState and
         * restoreState use to store the flags and error id in the nested state Bundle.
         */
        private val errorMessageIdProperty = BundleIntDelegate()
        private val dirtyProperty = BooleanBundleDelegate()
        private val nullProperty = BooleanBundleDelegate()
        private val freshProperty = BooleanBundleDelegate()

        var Bundle.stateErrorMessageId by errorMessageIdProperty
        var Bundle.stateDirty by dirtyProperty
        var Bundle.stateNull by nullProperty
        var Bundle.stateFresh by freshProperty
    }

    /**
     * Null means no value, and saveState records this as stateNull.
     */
    private var value: E? = null
    /**
     * The weak reference keeps the holder collectable, and itemView is null when no holder is
     * bound or it was collected.
     */
    private var holderRef: WeakReference<ItemViewHolder>? = null
    /**
     * Null means the last validator run found no error.
     */
    private var errorMessageId: Int? = null

    private val dirtyFlag = AppointmentUpdateFlow<Boolean>()
    private val validityFlag = AppointmentUpdateFlow<Boolean>()
    private val freshFlag = AppointmentUpdateFlow<Boolean>()

    protected abstract fun bindViewElements(view: View)
    protected abstract fun showValue(view: View, value: E?)

    override fun validFlow(): ObservableValue<Boolean> = validityFlag
    override fun freshFlow(): ObservableValue<Boolean> = freshFlag
    override fun dirtyFlow(): ObservableValue<Boolean> = dirtyFlag

    override fun unbindViewHolder(holder: ItemViewHolder) {
        super.unbindViewHolder(holder)
        holderRef?.clear()
    }

    private fun reportDirty(changed: Boolean) {
        if (changed) Logger2.e("reporting changed, key=%s", stateKey)

        dirtyFlag.set(changed)
    }

    private fun updateValidity(newValue: E?, edited: Boolean?) {
        // A null edited counts as false, and with no validator the error id is null, so the field
        // counts as valid.
        val errorMessageId = validator?.invoke(newValue, edited ?: false)
        Logger2.e("offering validity: ${errorMessageId == null}")

        validityFlag.set(errorMessageId == null)
        this.errorMessageId = errorMessageId
    }

    protected val itemView: View? get() = holderRef?.get()?.itemView

    protected abstract fun readValue(bundle: Bundle, key: String): E?
    protected abstract fun writeValue(value: E, bundle: Bundle, key: String)

    /**
     * By default E and T are assumed to be the same type, and subclasses override both methods to
     * convert.
     */
    open fun fromRaw(raw: T?): E? = raw as E?
    open fun toRaw(value: E?): T? = value as T?

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        // The holder is stored first so that later setValue, restoreState and validate calls can
        // reach this view.
        holderRef = WeakReference(viewHolder)

        val view = viewHolder.itemView

        view.findViewById<TextView?>(R.id.labelView)?.let { labelView ->
            labelView.text = labelView.context.getText(labelResId)
        }

        bindViewElements(view)

        // The value and error are redrawn on every bind because a recycled holder may still show
        // another item's content.
        showValue(view, value)
        refreshError(view)
    }

    override fun saveState(bundle: Bundle) {
        val stateBundle = Bundle()
        Logger2.e("Saving state for key=$stateKey, dirty=${dirtyFlag.value}, null=${value == null}, clean=${freshFlag.value}, errorMsgId=$errorMessageId")

        // Flows with no value yet are saved as false.
        stateBundle.stateDirty = dirtyFlag.value ?: false
        stateBundle.stateNull = value == null
        stateBundle.stateErrorMessageId = errorMessageId
        stateBundle.stateFresh = freshFlag.value ?: false

        // The value is written only when it is non-null, and restoreState checks both stateNull
        // and the key before reading it.
        value?.let {
            writeValue(it, stateBundle, "values_value")
        }

        bundle.putBundle(stateKey, stateBundle)
    }

    override fun restoreState(bundle: Bundle) {
        // When nothing is saved under stateKey, the current state is left unchanged.
        val stateBundle = bundle.getBundle(stateKey) ?: return

        Logger2.e("Restoring state for key=$stateKey, dirty=${stateBundle.stateDirty}, null=${stateBundle.stateNull}, fresh=${stateBundle.stateFresh}, errorMsgId=${stateBundle.stateErrorMessageId}")

        errorMessageId = stateBundle.stateErrorMessageId
        freshFlag.set(stateBundle.stateFresh ?: false)
        // Validity is not recomputed here; only the saved error id comes back.
        reportDirty(stateBundle.stateDirty ?: false)

        // The value is null if it was saved as null or the value key is missing.
        value = if (stateBundle.stateNull != true && stateBundle.containsKey("values_value")) readValue(stateBundle, "values_value") else null

        // With no bound view, the next onBindViewHolder shows the restored value.
        itemView?.let { view ->
            showValue(view, value)
            refreshError(view)
        }
    }

    private fun refreshError(view: View) {
        val errorMessage = view.context.getStringOrNull(errorMessageId)

        // While isClearable is true, no error text is shown even when an error id is set.
        showError(view, if (isClearable) null else errorMessage)
    }

    open protected fun showError(view: View, message: String?) {
    }

    open protected fun hideHint(view: View) {
    }

    open protected fun completeInput(view: View) {
    }

    /** Returns the current value; a non-null [edited] is reported as the new dirty state first. */
    protected open fun getCurrentValue(edited: Boolean? = null): E? {
        if (edited != null) reportDirty(edited)

        return value
    }

    protected open fun setValue(value: E?, edited: Boolean?, updateView: Boolean = true) {
        Logger2.e("setValue, key=$stateKey, value=$value isFresh=${freshFlow().value}")
        val oldValue = this.value
        this.value = value
        edited?.let {
            // Dirty becomes edited && changed and is reported only when edited is true or the value
            // changed. For example, edited=false with a new value resets dirty to false, and
            // edited=true with the same value also gives false.
            if (it || value != oldValue) {
                reportDirty(it && value != oldValue)
            }
        }

        // Validation runs on every set, with a null edited treated as false.
        updateValidity(value, edited)

        // When updateView is false the view's text is not rewritten, and only the hint is hidden
        // once a value exists.
        itemView?.let { view ->
            if (updateView) {
                showValue(view, this.value)
            } else if (this.value != null) {
                hideHint(view)
            }

            refreshError(view)
        }
    }

    protected fun getResString(resId: Int): String? = itemView?.context?.getString(resId)

    /** Writes the current value into [o] unless the item is known to be unchanged. */
    override fun normalize(o: O?): O? {
        itemView?.let { view ->
            completeInput(view)
        }

        // The value is written unless dirty is known to be false, and a never-set flow also
        // writes. getCurrentValue(false) reports dirty as false, so a second call returns o
        // unchanged.
        return if (dirtyFlag.value != false && o != null) setter.invoke(o, toRaw(getCurrentValue(false))) else o
    }

    override fun isValid(): Boolean {
        // This reruns the validator without changing the validity flow or the stored error id.
        val errorCode = validator?.invoke(getCurrentValue(), dirtyFlag.value == true)

        return errorCode == null
    }

    override fun validate() {
        // The field is marked as no longer fresh, and validity is recomputed with edited false so
        // that the error shows.
        freshFlag.set(false)

        updateValidity(value, false)
        itemView?.let { view ->
            refreshError(view)
        }
    }

    override fun setValueFrom(o: I?) {
        freshFlag.set(true)
        // With edited false, dirty is reset to false only if the loaded value differs from the
        // current one, and a null o gives a null value.
        setValue(o?.let { fromRaw(getter.invoke(it)) }, false)
    }

}

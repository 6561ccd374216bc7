/*
 * A text field whose value is kept as a String, turning raw T into text and back through the
 * toText and fromText subclass hooks. bindViewElements wires the EditText so that text changes,
 * the Done and Next actions and loss of focus all pass the filtered text to commitText, which
 * stores it through setValue with edited true; loss of focus also runs validate. An
 * AutoCompleteTextView gets a dropdown of the string array resource when chooserArrayRes is set.
 * The value is saved in the state Bundle as a plain string.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.LayoutRes
import android.text.InputType
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.show
import com.brasazo.utility.extensions.showTextOrInvisible
import unnamed.Logger2

abstract class TextFieldItem<I, O, T>(
    stateKey: String,
    @StringRes labelResId: Int,
    @StringRes hintResId: Int,
    getter: ((I) -> T?),
    setter: ((O, T?) -> O),
    private val inputType: Int = InputType.TYPE_CLASS_TEXT,
    @ArrayRes private val chooserArrayRes: Int?,
    private val maxLength: Int?,
    errorValidator: ((String?, Boolean) -> Int?)?,
    @LayoutRes private val layoutRes: Int,
) : StatefulFieldItem<I, O, T, String>(stateKey, labelResId, hintResId, getter, setter, errorValidator) {

    /**
     * Returns text to put back into the field in place of what was typed, or null to keep the
     * typed text.
     */
    abstract fun transformText(text: String): String?

    /** The value as the field shows it, and the value the shown text stands for. */
    abstract fun toText(value: T?): String?
    abstract fun fromText(text: String?): T?

    override fun fromRaw(raw: T?): String? = toText(raw)
    override fun toRaw(value: String?): T? = fromText(value)

    override fun getLayoutRes(): Int = layoutRes

    /**
     * Applied by readText to the raw EditText content before each commit; by default it returns
     * the text unchanged.
     */
    protected open fun filterText(text: String): String = text

    fun getInputType(): Int = inputType

    @SuppressLint("ClickableViewAccessibility")
    override fun bindViewElements(view: View) {
        val textEdit = view.findViewById<EditText>(R.id.textEdit)

        maxLength?.let { maxLength ->
            val oldFilters = textEdit.filters
            // Any existing length limit is replaced rather than added, so binding again does not
            // stack filters, and other filters are kept.
            val newFilters = oldFilters.filterNot { it is InputFilter.LengthFilter }.toMutableList() + InputFilter.LengthFilter(maxLength)

            textEdit.filters = newFilters.toTypedArray()
        }
        textEdit.addTextChangedListener(object : TextWatcher {
            // This is set when a change removes or replaces characters, so transformText runs only
            // on pure insertions; deleting one character gives count=1 and skips it.
            private var ignoreChanges = false

            override fun afterTextChanged(editable: Editable?) {
                if (!ignoreChanges) {
                    transformText(editable.toString())?.let { text ->
                        textEdit.removeTextChangedListener(this)
                        textEdit.setText(text)
                        textEdit.setSelection(text.length)
                        textEdit.addTextChangedListener(this)
                    }
                }
                // This commit runs after every change, including deletions, and marks the value as
                // edited.
                this@TextFieldItem.commitText(this@TextFieldItem.readText(textEdit), true)
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                ignoreChanges = count > 0
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        textEdit.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(sender: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (listOf(EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT).contains(actionId)) {
                    textEdit.isCursorVisible = false
                    this@TextFieldItem.commitText(this@TextFieldItem.readText(textEdit), true)
                }

                // Returning false leaves the action unconsumed, so the default handling for Done
                // or Next still runs.
                return false
            }
        })
        textEdit.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(changedView: View?, hasFocus: Boolean) {
                Logger2.e("onFocusChange, key=$stateKey, new focus state=$hasFocus")

                textEdit.isCursorVisible = hasFocus

                if (!hasFocus) {
                    // The text is committed before validate runs, so validation sees the final
                    // text and the fresh flag is cleared.
                    this@TextFieldItem.commitText(this@TextFieldItem.readText(textEdit), true)
                    this@TextFieldItem.validate()
                } else {
                    if (chooserArrayRes != null) {
                        (textEdit as? AutoCompleteTextView)?.showDropDown()
                    }
                }
            }
        })

        if (textEdit is AutoCompleteTextView) {
            textEdit.setOnTouchListener({ _, _ ->
                if (chooserArrayRes != null) {
                    (textEdit as AutoCompleteTextView).showDropDown()
                }

                // Returning false lets the touch still reach the view's own handling, such as
                // placing the cursor.
                false
            })

            if (chooserArrayRes != null) {
                val adapter = ArrayAdapter<String>(view.context, R.layout.item_list_chooser, view.context.resources.getStringArray(chooserArrayRes))

                (textEdit as AutoCompleteTextView).setAdapter(adapter)
            }
        }
    }

    override fun hideHint(view: View) {
        view.findViewById<TextView>(R.id.hintView)?.let { hintView ->
            hintView.hide(endVisibility = View.INVISIBLE)
        }
    }

    override fun showError(view: View, message: String?) {
        val errorTextView = view.findViewById<TextView>(R.id.errorTextView)

        Logger2.e("errorMessage:${message}")

        errorTextView?.showTextOrInvisible(message)
    }

    override fun showValue(view: View, value: String?) {
        val textEdit = view.findViewById<EditText>(R.id.textEdit)
        val hintView = view.findViewById<TextView>(R.id.hintView)

        // A null value leaves the EditText text untouched, and with hintResId 0 nothing changes.
        // Without a hintView, the hint is set on the EditText itself.
        if (value != null) {
            textEdit?.setText(value)

            hintView?.visibility = View.INVISIBLE
        } else if (hintResId != 0) {
            hintView?.let { hintView ->
                hintView.text = hintView.context.getString(hintResId)

                hintView.show()
            }

            if (hintView == null) {
                textEdit?.setHint(hintResId)
            }
        }
    }

    override fun readValue(bundle: Bundle, key: String): String? = bundle.getString(key)

    override fun writeValue(value: String, bundle: Bundle, key: String) {
        bundle.putString(key, value)
    }

    private fun readText(text: EditText): String {
        val value = text.text.toString()
        return filterText(value)
    }

    // Stores the entered text, refreshing the view only when the value is cleared.
    private fun commitText(text: String?, edited: Boolean?) {
        // With no current value, blank text is ignored and non-blank text is stored without a
        // redraw. With a current value, only changed text is stored. For example, current "ab" and
        // text "" stores "" without rewriting the field.
        val currentValue = getCurrentValue()
        if (currentValue != null) {
            if (currentValue != text) {
                setValue(text, edited, updateView = text == null)
            }
        } else if (!text.isNullOrBlank()) {
            setValue(text, edited, updateView = false)
        } else if (text == null) {
            setValue(null, edited, updateView = true)
        }
    }
}

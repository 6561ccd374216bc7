package com.brasazo.utility.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.constrain
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.getStringFormatted
import com.brasazo.utility.extensions.hideKeyboard
import kotlin.math.max
import kotlin.math.min
import unnamed.Logger

class SimpleNumberPicker
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    // the currently set value, constrained to the current range
    private var currentValue: Int = 0

    // set the value, without firing the valueChanged listener
    var value: Int
        get() = currentValue

        set(value) {
            // The watcher sees the new text but it already matches currentValue, so no listener
            // fires.
            updateValue(value, report = false, display = true)
        }

    // Plurals resource id for accessibility announcements; null turns them off.
    var updateTitle: Int? = null

    // String resource id whose text is put into both button content descriptions.
    var shortTitle: Int = 0
        set(value) {
            field = value
            val title = getStringById(value)

            findViewById<ImageView>(R.id.minusButton).contentDescription =
                getStringFormatted(R.string.description_decrease_base, title)
            findViewById<ImageView>(R.id.plusButton).contentDescription =
                getStringFormatted(R.string.description_increase_base, title)
        }

    // listener fired when the value changes
    var valueChangeListener: ((View, Int) -> Unit)? = null

    // step up or down the current value
    private fun stepBy(diff: Int) {
        updateValue(currentValue + diff)
    }

    // format a value for display in the text field
    private fun formatValue(value: Int): CharSequence = value.toString()

    // parse a change in the text field, returning the new value
    private fun parseValue(s: String): Int =
        try {
            // Text that is not a valid Int, such as letters or too many digits, becomes 0.
            s.toInt()
        } catch (t: Throwable) {
            0
        }

    // update the current value and optionally fire value changed listeners
    private fun updateValue(value: Int, report: Boolean = true, display: Boolean = true) {
        currentValue = range.constrain(value)

        if (display) {
            findViewById<EditText>(R.id.editView).setText(formatValue(currentValue))
        }

        if (report) {
            valueChangeListener?.invoke(this, currentValue)
        }
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_simple_number_picker, this, true)

        // Drop focus and the keyboard before stepping, so a half-typed edit is not left open.
        view.findViewById<ImageView>(R.id.minusButton).setOnClickListener {
            view.findViewById<EditText>(R.id.editView).clearFocus()
            view.hideKeyboard()
            stepBy(-1)
        }
        view.findViewById<ImageView>(R.id.plusButton).setOnClickListener {
            view.findViewById<EditText>(R.id.editView).clearFocus()
            view.hideKeyboard()
            stepBy(1)
        }
        view.findViewById<EditText>(R.id.editView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Setting the text from updateValue re-enters this watcher; the new text then
                // parses to currentValue, so this check ends the loop.
                val newValue = parseValue(s.toString())
                if (newValue != currentValue) {
                    // only rewrite the text when it differs from the normalized value
                    updateValue(newValue, true, s.toString() != formatValue(range.constrain(newValue)))
                }

                // This runs on every text change, even when the value did not change; the plurals
                // resource gets currentValue as both quantity and argument.
                updateTitle?.let {
                    view.announceForAccessibility(
                        context.resources.getQuantityString(
                            it, currentValue, currentValue
                        )
                    )
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })
    }

    // the valid range of values
    var range: IntRange = IntRange(0, 999)
        set(value) {
            // Requests are clipped to 0..999, so 5..2000 becomes 5..999.
            field = IntRange(max(0, value.first), min(999, value.last))

            if (!field.contains(currentValue)) {
                // This reports the re-constrained value to the listener and rewrites the text.
                updateValue(currentValue)
            }
        }

    // if true, users can edit the text box directly. if false, they can only use the up/down arrows
    var allowTextEntry: Boolean = true
        set(value) {
            Logger.e("setting editview enabled, v=$value, view=${findViewById<EditText>(R.id.editView)}")
            // Only focusability, including in touch mode, is toggled here.
            findViewById<EditText>(R.id.editView)?.isFocusable = value
            findViewById<EditText>(R.id.editView)?.isFocusableInTouchMode = value
            field = value
        }

    init {
        findViewById<EditText>(R.id.editView).isEnabled = allowTextEntry
    }

    companion object
}

/*
 * Lets the user pick a whole number with minus and plus buttons or by typing into a text field.
 * Every path funnels into setValueInternal, which clamps to range, optionally rewrites the text
 * and optionally calls valueChangeListener. The public value setter is the only path that does not
 * notify. The text watcher parses typed input back into the value and, when updateTitle is set,
 * announces the value for accessibility.
 */
package com.brasazo.ui.support.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import gx.clamp
import gx.getString
import gx.playHaptic
import com.brasazo.android.member.R.string as Strings
import kotlin.math.max
import kotlin.math.min
import nz.SimpleNumberPickerBinding
import timber.log.Timber

class SimpleNumberPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var _binding: SimpleNumberPickerBinding? = null

    val binding: SimpleNumberPickerBinding
        get() = _binding!!

    // Only sets the content descriptions of the step buttons; the value itself is not stored
    var shortTitle: Int = 0
        set(value) {
            // The value is looked up as a string resource, and its text is formatted into both
            // button descriptions.
            val shortTitle = getString(value)
            binding.aetSubtract.contentDescription = getString(Strings.decrease_value_description, shortTitle)
            binding.aetAdd.contentDescription = getString(Strings.increase_value_description, shortTitle)
        }

    /**
     * The range and valueInternal initializers run after this block, so this block may only
     * register listeners and must not read them.
     */
    init {
        _binding = SimpleNumberPickerBinding.inflate(
            LayoutInflater.from(context), this
        )
        binding.aetSubtract.setOnClickListener {
            binding.editView.clearFocus()
            playHaptic()
            // At a bound the clamp holds the value: 999 plus 1 stays 999, and the listener is
            // still called with 999.
            stepBy(-1)
        }
        binding.aetAdd.setOnClickListener {
            binding.editView.clearFocus()
            playHaptic()
            stepBy(1)
        }
        binding.editView.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val value = s.toString()
                val parsed = parseValue(value)
                if (parsed != valueInternal) {
                    // Avoid re-setting the raw user input unless
                    // it differs from the displayed form of the value
                    val textNeedsSetting = value != toDisplayText(range.clamp(parsed))
                    // The text is rewritten only when it differs from the clamped display. With
                    // range 0..999, typing 1500 becomes 999, and 042 becomes 42 when the value was
                    // something else. Rewriting fires this watcher again, but parsed then equals
                    // valueInternal, so it stops there.
                    setValueInternal(parsed, true, textNeedsSetting)
                }
                updateTitle?.let {
                    // Runs on every text change, including the rewrite made by setValueInternal,
                    // so one edit can announce twice.
                    announceForAccessibility(context.resources.getQuantityString(it, valueInternal, valueInternal))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        binding.editView.isEnabled = true
    }

    private fun stepBy(amount: Int) {
        setValueInternal(valueInternal + amount)
    }

    private fun toDisplayText(value: Int): CharSequence {
        return value.toString()
    }

    /**
     * Empty text, non-numeric text and numbers beyond Int all parse as 0.
     */
    private fun parseValue(value: String): Int {
        return kotlin.runCatching {
            value.toInt()
        }.getOrDefault(0)
    }
    private fun setValueInternal(value: Int, notify: Boolean = true, updateText: Boolean = true) {
        // Callers may pass any Int; clamping here keeps valueInternal inside range.
        this.valueInternal = range.clamp(value)
        if (updateText) {
            binding.editView.setText(toDisplayText(valueInternal))
        }
        if (notify) {
            valueChangeListener?.invoke(this, valueInternal)
        }
    }

    private var valueInternal = 0

    var value: Int
        set(value) {
            setValueInternal(value, false, true)
        }
        get() = valueInternal

    var range: IntRange = IntRange(0, 999)
        set(value) {
            // Bounds are capped to 0..999, so 5..2000 becomes 5..999. A value now outside the
            // range is pulled in, with notification and a text update.
            field = IntRange(
                max(0, value.first),
                min(999, value.last)
            )
            if (!field.contains(valueInternal)) {
                setValueInternal(valueInternal)
            }
        }

    var allowTextEntry: Boolean = true
        set(value) {
            Timber.i("setting editview enabled, v=$value, view=$binding.editView")
            // Turns off typing only; the step buttons keep working.
            binding.editView.isFocusable = value
            binding.editView.isFocusableInTouchMode = value
            binding.editView.isEnabled = value
            field = value
        }

    var updateTitle: Int? = null

    /**
     * Called for steps, typed edits and range re-clamps, but not for the value setter.
     */
    var valueChangeListener: ((picker: SimpleNumberPicker, newValue: Int) -> Unit)? = null
}

/*
 * Provides the shared behaviour of text entry fields built on an EditText with the textEdit id.
 * Typing, the keyboard's done or next action, and focus loss all read the text through
 * normalizeText and pass it to commitIfChanged, which decides whether and how to call setValue.
 * Focus loss also triggers validate. When a dropdown array is given and the view is an
 * AutoCompleteTextView, the options are loaded into an adapter and shown on focus or touch. Values
 * are saved to the Bundle as plain strings, and subclasses supply the gravity and may override
 * normalizeText.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.annotation.CheckResult
import androidx.annotation.GravityInt
import androidx.annotation.LayoutRes
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.show
import com.brasazo.utility.extensions.showTextOrInvisible
import unnamed.Logger2

/**
 * A null maxLength leaves the layout's own filters unchanged.
 */
abstract class StringTextFieldItem<I, O : Any>(
  stateKey: String,
  labelResId: Int,
  errorMessageId: Int,
  getter: (I) -> String?,
  setter: (O, kotlin.String?) -> O,
  @LayoutRes private val layoutRes: Int = R.layout.item_entry_field_text_multi_line,
  @ArrayRes private val dropdownArrayRes: Int? = null,
  private val maxLength: Int? = null,
  errorMessageResolver: ((kotlin.String?, Boolean) -> Int?)? = null,
) : StatefulFieldItem<I, O, String, String>(
  stateKey,
  labelResId,
  errorMessageId,
  getter,
  setter,
  errorMessageResolver,
) {

  override fun getLayoutRes(): Int {
    return layoutRes
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun bindViewElements(root: View) {
    val textEditView = root.findViewById<EditText>(R.id.textEdit)

    // Limit character length if its value is not null. The getFilters is where the limitation on
    // max length is defined
    maxLength?.let { length ->
      val maxLengthFilters =
        textEditView.filters
          .filter { it !is InputFilter.LengthFilter }
          .plus(InputFilter.LengthFilter(length))
      // Any existing LengthFilter is dropped first, so only this limit applies and rebinding does
      // not stack limits, while other filters are kept. For example, a layout limit of 100 with
      // maxLength 50 leaves only 50.
      textEditView.filters = maxLengthFilters.toTypedArray()
    }

    // Every edit commits, so the value follows the text keystroke by keystroke rather than only on
    // done or blur.
    textEditView.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(editable: Editable?) {
        // Just commit the text as the value
        commitIfChanged(textEditView.readText(), true)
      }

      override fun beforeTextChanged(
        charSequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
      ) {
      }

      override fun onTextChanged(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
      ) {
      }
    })
    // Handle the keyboard done/next events
    textEditView.setOnEditorActionListener(object : TextView.OnEditorActionListener {
      override fun onEditorAction(
        textView: TextView?,
        actionId: Int,
        keyEvent: KeyEvent?
      ): Boolean {
        // Other IME actions, such as search or go, do not commit here, though the text watcher has
        // usually already done so.
        if (listOf(
            EditorInfo.IME_ACTION_DONE,
            EditorInfo.IME_ACTION_NEXT
          ).contains(actionId)
        ) {
          // Hide the cursor
          textEditView.isCursorVisible = false
          // Just commit the text as the value
          commitIfChanged(textEditView.readText(), true)
        }
        // Returning false leaves the event unconsumed, so the default IME behaviour still runs,
        // such as moving focus on next.
        return false
      }
    })
    textEditView.onFocusChangeListener = object : View.OnFocusChangeListener {
      override fun onFocusChange(
        view: View?,
        isFocused: Boolean
      ) {
        Logger2.info("onFocusChange, key=" + stateKey + ", new focus state=" + isFocused)
        // Showing the cursor again on focus undoes the hiding done by the done/next handler.
        textEditView.isCursorVisible = isFocused

        if (isFocused) {
          // Show the dropdown options on focus
          if (dropdownArrayRes != null) {
            // Only an AutoCompleteTextView can show a dropdown, so a plain EditText with a
            // dropdown array gets no options.
            if (textEditView is AutoCompleteTextView) textEditView.showDropDown()
          }
        } else {
          // Commit the text as the value
          commitIfChanged(textEditView.readText(), true)
          // retrigger validation on view focus loss
          validate()
        }
      }
    }

    if (textEditView is AutoCompleteTextView) {
      textEditView.setOnTouchListener(object : View.OnTouchListener {
        // note: this is called on ACTION_DOWN and then on ACTION_UP
        override fun onTouch(
          v: View?,
          event: MotionEvent?
        ): Boolean {
          // Returns false for onTouch in order to let the
          // onclick handler run right after we display the picker
          if (dropdownArrayRes != null) {
            (textEditView as AutoCompleteTextView).showDropDown()
          }
          return false
        }
      })

      // Without an array resource, the view stays an AutoCompleteTextView with no adapter and
      // never shows options.
      if (dropdownArrayRes != null) {
        textEditView.setAdapter(
          ArrayAdapter(
            root.context,
            R.layout.item_list_chooser, root.context.resources.getStringArray(dropdownArrayRes)
          )
        )
      }
    }
  }

  override fun hideHint(root: View) {
    // The safe call lets layouts without a hint view skip this.
    root.findViewById<TextView>(R.id.hintView)?.visibility = View.INVISIBLE
  }

  override fun showError(
    root: View,
    errorMessage: String?
  ) {
    val errorView = root.findViewById<TextView>(R.id.errorTextView)
    Logger2.info("errorMessage:$errorMessage")
    // The safe call lets layouts without an error view show no error.
    errorView?.showTextOrInvisible(errorMessage)
  }

  override fun showValue(
    root: View,
    value: String?
  ) {
    val editText = root.findViewById<EditText>(R.id.textEdit)
    val hintView = root.findViewById<TextView>(R.id.hintView)

    // When the shown text normalizes to the current value, the afterTextChanged call from setText
    // ends in commitIfChanged with no setValue. A null value leaves any existing text in place.
    if (value != null) {
      editText?.setText(value)
      editText?.gravity = getGravity()
      hintView?.visibility = View.INVISIBLE
    } else if (hintResId != 0) {
      // only update the hint if a hint resource is set
      hintView?.apply {
        // If the layout has no hint view, the elvis branch falls back to the EditText's own hint.
        text = context.getString(hintResId)
        show()
      } ?: editText?.setHint(hintResId)
    }
  }

  override fun readValue(
    bundle: Bundle,
    key: String
  ): String? {
    // getString returns null for a missing key, which restores an empty field.
    return bundle.getString(key)
  }

  override fun writeValue(
    value: String,
    bundle: Bundle,
    key: String
  ) {
    // Only non-null values reach this, so a null value is never written under this key.
    bundle.putString(key, value)
  }

  @GravityInt
  @CheckResult
  abstract fun getGravity(): Int

  /**
   * The default keeps the text as it is, so an empty field reads as "" rather than null.
   */
  protected open fun normalizeText(text: String): String? {
    return text
  }

  private fun EditText.readText(): String? {
    // Reads the whole current text, not just the changed part.
    return normalizeText(this.text.toString())
  }

  /**
   * When the current value is non-null, any different newValue is set, with the third flag true
   * only for null. For example, "ab" to null sets (null, edited, true). When the current value is
   * null, non-blank text is set with false, and null is set with true. Blank non-null text such as
   * "" sets nothing, so the value stays null.
   */
  private fun commitIfChanged(
    newValue: String?,
    edited: Boolean?
  ) {
    val liveValue = getCurrentValue()

    if (liveValue != null) {
      if (liveValue != newValue) {
        setValue(newValue, edited, newValue == null)
      }
    } else {
      // value is currently null
      val isEmpty = newValue == null || newValue.isBlank()
      if (!isEmpty) {
        setValue(newValue, edited, false)
      } else if (newValue == null) {
        // only assign empty == true if the string is null
        setValue(newValue, edited, true)
      }
    }
  }
}

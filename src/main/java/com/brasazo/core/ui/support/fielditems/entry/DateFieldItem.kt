/*
 * Shows a date entry field that opens a date picker when the date text or the dropdown arrow is
 * clicked, or when the arrow gains focus. Each date picked in the dialog becomes the field's
 * value. The value is stored in a Bundle as an API date string and read back with the matching
 * parser. The picker provider is created in bindViewElements, and its subscription lives in a
 * CompositeDisposable that is cleared on unbind. So the picker can only be opened after a bind,
 * and a rebind subscribes to a fresh provider.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brasazo.android.member.R
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.hide
import com.brasazo.utility.extensions.show
import com.brasazo.utility.time.formatAsMonthDayYear
import com.brasazo.utility.time.parseApiDate
import com.brasazo.utility.time.toApiDateString
import com.brasazo.utility.widgets.DatePickerProvider
import io.reactivex.disposables.CompositeDisposable
import org.threeten.bp.LocalDate
import io.reactivex.functions.Consumer
import unnamed.ItemViewHolder
import unnamed.Logger2
import com.brasazo.android.member.R.id as ViewIds
import io.reactivex.rxkotlin.addTo

open class DateFieldItem<I : Any, O : Any>(
  stateKey: String,
  labelResId: Int,
  errorMessageId: Int,
  getter: (I) -> LocalDate?,
  setter: (O, LocalDate?) -> O,
  errorMessageResolver: ((LocalDate?, Boolean) -> Int?)? = null,
) : StatefulFieldItem<I, O, LocalDate, LocalDate>(
  stateKey,
  labelResId,
  errorMessageId,
  getter,
  setter,
  errorMessageResolver,
) {
  /** The bank-link form's names; [dataValidator] checks the date alone. */
  constructor(
    supportIdScope: String,
    label: Int,
    hint: Int,
    dataGetter: (I) -> LocalDate?,
    dataSetter: (O, LocalDate?) -> O,
    dataValidator: ((LocalDate?) -> Int?)?,
  ) : this(
    stateKey = supportIdScope, labelResId = label, errorMessageId = hint, getter = dataGetter, setter = dataSetter,
    errorMessageResolver = dataValidator?.let { v -> { date: LocalDate?, _: Boolean -> v(date) } },
  )

  /**
   * Assigned only in bindViewElements, so calling showDatePicker before any bind throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var dialogProvider: DatePickerProvider

  /**
   * clear() disposes the date subscription but keeps the container usable, so the next bind can
   * add to it again.
   */
  private val disposables = CompositeDisposable()

  override fun unbindViewHolder(holder: ItemViewHolder) {
    super.unbindViewHolder(holder)

    // Without this, the subscription to the previous provider would keep calling setValue after
    // this holder is unbound.
    disposables.clear()
  }

  override fun getLayoutRes(): Int {
    return R.layout.item_entry_field_date
  }

  override fun bindViewElements(root: View) {
    // A new provider is built on every bind, tied to the context of the view being bound.
    dialogProvider = DatePickerProvider(root.context)

    // Each date chosen in the dialog is passed to setValue with true, the same flag the text
    // fields use for a user edit.
    dialogProvider
      .dateObservable
      .subscribe(Consumer { setValue(it, true) })
      .addTo(disposables)

    root.findViewById<TextView>(ViewIds.dateView).setOnClickListener {
      onDropdownClick(it)
    }

    root.findViewById<ImageView>(ViewIds.dropdownArrow).setOnClickListener {
      onDropdownClick(it)
    }
    // Keyboard or programmatic focus on the arrow opens the picker just as a click does, while
    // losing focus only logs.
    root.findViewById<ImageView>(ViewIds.dropdownArrow).setOnFocusChangeListener { view, hasFocus ->
      if (hasFocus) {
        Logger2.log("Dropdown arrow has focus: ${view.id}")
        onDropdownClick(view)
      } else {
        Logger2.log("Dropdown arrow doesn't have focus")
      }
    }

    val hintView = root.findViewById<TextView>(ViewIds.hintView)
    // The hint text is set once here, and showValue later toggles only its visibility.
    hintView.text = root.getStringById(hintResId)
  }

  override fun showError(
    root: View,
    errorMessage: String?,
  ) {
    // This looks up the error view through itemView, not root, so nothing is shown while itemView
    // is null. A null message clears the text.
    itemView
      ?.findViewById<TextView>(ViewIds.errorTextView)
      ?.apply {
        text = errorMessage ?: ""
      }
  }

  override fun showValue(
    root: View,
    value: LocalDate?,
  ) {
    // INVISIBLE hides the hint but keeps its layout space. A null date clears the text and shows
    // the hint again.
    if (value != null) {
      root.findViewById<TextView>(ViewIds.dateView)
        .apply {
          text = value.formatAsMonthDayYear(root.context)
        }
      root.findViewById<TextView>(ViewIds.hintView)
        .apply { visibility = View.INVISIBLE }
    } else {
      root.findViewById<TextView>(ViewIds.dateView)
        .apply {
          text = ""
        }
      root.findViewById<TextView>(ViewIds.hintView)
        .apply { show() }
    }
  }

  override fun readValue(
    bundle: Bundle,
    key: String,
  ): LocalDate? {
    // A missing key makes getString return null, which is passed to parseApiDate.
    return parseApiDate(bundle.getString(key))
  }

  /**
   * Open so that subclasses can replace what a click or focus on the dropdown does.
   */
  open fun onDropdownClick(view: View) {
    showDatePicker()
  }

  override fun writeValue(
    value: LocalDate,
    bundle: Bundle,
    key: String,
  ) {
    // Uses the API date format so that readValue can parse the value back on restore.
    bundle.putString(key, value.toApiDateString())
  }

  protected fun showDatePicker() {
    dialogProvider.apply {
      // The picker opens on the current value, or on today's date when the field is empty.
      setDate(getCurrentValue() ?: LocalDate.now())
      show()
    }
  }
}


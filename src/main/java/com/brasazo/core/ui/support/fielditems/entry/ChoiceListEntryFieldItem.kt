/*
 * Presents a fixed list of Parcelable items as a drop-down field. Tapping the selection text or
 * the arrow, or focusing the arrow, hides the keyboard and opens a popup list anchored to the
 * selection view. A chosen entry goes to setValue as an edit, and showValue renders the value
 * through dropDownFormatter. bindViewElements must run before the first popup opens, since it
 * measures the popupMaxHeight the popup is built with.
 */
package com.brasazo.core.ui.support.fielditems.entry

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.utility.delegates.ThreadSafeCreatorValue
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.hideKeyboard
import com.brasazo.utility.extensions.setWidthInChars
import com.brasazo.utility.extensions.showTextOrInvisible
import com.brasazo.utility.widgets.PopupListProvider
import unnamed.Logger
import com.brasazo.android.member.R.id as ViewIds

class ChoiceListEntryFieldItem<I, O, T : Parcelable>(
    stateKey: String,
    @StringRes labelResId: Int,
    @StringRes hintResId: Int,
    private val items: List<T>,
    getter: (I) -> T?,
    setter: (O, T?) -> O,
    private val maxChars: Int = 20,
    private val dropDownFormatter: (T?) -> CharSequence? = { it?.toString() },
    validator: ((T?, Boolean) -> Int?)? = null
) : StatefulFieldItem<I, O, T, T>(
    stateKey, labelResId, hintResId, getter, setter, validator
) {
    // The lambda reads popupMaxHeight when it runs on the first getOrCreate, so it sees what
    // bindViewElements measured before then.
    private val popupProvider = ThreadSafeCreatorValue<PopupListProvider<T>, Context> {
        PopupListProvider(
            this, items,
                { item -> setValue(item, edited = true) },  // callback on item selected
                popupMaxHeight, dropDownFormatter
        )
    }

    // popup width, measured on the selection view for maxChars characters
    private var popupMaxHeight: Int = 200

    // A view without errorTextView is left as it is, though the message is still logged.
    override fun showError(displayError: View, errorMessage: String?) {
        val errorTextView = displayError.findViewById<TextView>(R.id.errorTextView)
        Logger.e("errorMessage:" + errorMessage)
        if (errorTextView != null) {
            errorTextView.showTextOrInvisible(errorMessage)
        }
    }

   override fun validate() {
       Logger.e("---- clearIsFresh")
       super.validate()
    }

    // The anchor is looked up inside v, so callers pass the whole item view b rather than the
    // clicked child.
    private fun showPopup(v: View) {
        v.hideKeyboard()
        popupProvider.getOrCreate(v.context).showAsDropDown(v.findViewById(ViewIds.selectionView))
    }

    override fun bindViewElements(b: View) {
        // calculate popup items width based on spinner item selection width for maxChars
        val text = b.findViewById<TextView>(ViewIds.selectionView)
        // setWidthInChars sizes the selection view for maxChars characters, 20 by default, and
        // returns the measure kept for the popup.
        popupMaxHeight = text.setWidthInChars(maxChars)

        b.findViewById<TextView>(ViewIds.selectionView).setOnClickListener {
            showPopup(b)
        }

        b.findViewById<ImageView>(ViewIds.dropdownArrow).setOnClickListener {
            showPopup(b)
        }

        // Gaining focus on the arrow opens the popup just as a tap does; losing focus only logs.
        b.findViewById<ImageView>(ViewIds.dropdownArrow).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                Logger.log("Dropdown arrow has focus: " + v.id)
                showPopup(b)
            }
            else {
                Logger.log("Dropdown arrow doesn't have focus")
            }
        }
    }

    override fun showValue(view: View, value: T?) {
        // The hint shows when the formatter returns null, as the default one does for a null
        // value.
        dropDownFormatter(value)?.let {
            view.findViewById<TextView>(ViewIds.selectionView).text = it
        } ?: run {
            view.findViewById<TextView>(ViewIds.selectionView).hint =
                    view.getStringById(hintResId)
        }
    }

    // getParcelable returns null when nothing is stored under key.
    override fun readValue(bundle: Bundle, key: String): T? = bundle.getParcelable(key)

    override fun writeValue(v: T, bundle: Bundle, key: String) {
        bundle.putParcelable(key, v)
    }

    override fun getLayoutId(): Int = R.layout.item_entry_field_choice_list
}

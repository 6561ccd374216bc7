package com.brasazo.core.ui.support.fielditems.entry

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import androidx.annotation.StringRes
import com.brasazo.android.member.R
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import kotlinx.android.synthetic.main.item_entry_field_nav_link.view.*

/**
 * A [StatefulFieldItem] that shows a link which navigates to [navVector] when clicked, provided that the
 * current value of this Item is true. The link is only enabled while the value is true.
 *
 * If [linkTextResId] is null, the link and its error text are hidden and the whole item takes the clicks instead.
 *
 * Adding lambda [onClick] will simply listen to user clicks.
 *
 * @param stateKey The state key of this Item.
 * @param labelResId A [StringRes] id defining the text that describes the value being entered.
 * @param linkTextResId An optional [StringRes] id defining the text of the link.
 * @param getter A function that takes a [I] and returns the [Boolean?] for this [StatefulFieldItem].
 * @param navVector A [NavVector] vector to navigate to on click.
 * @param layoutId The id of the layout to display. Defaults to [R.layout.item_entry_field_nav_link]
 * @param onClick on click listener
 */
class NavLinkEntryFieldItem<I>(
        stateKey: String,
        @StringRes labelResId: Int,
        @StringRes private val linkTextResId: Int? = null,
        getter: (I) -> Boolean?,
        private val navVector: NavVector,
        private val layoutId: Int = R.layout.item_entry_field_nav_link,
        private val onClick:(()-> Unit)? =null
) : StatefulFieldItem<I, I, Boolean, Boolean>(
        stateKey,
        labelResId,
        0,
        getter,
        { i, _ -> i }
) {
    override fun getLayoutId(): Int = layoutId

    override fun bindViewElements(view: View): Unit = with(view) {
        val onClickListener = View.OnClickListener {
            onClick?.invoke()
            // onClick runs on every click, even while disabled; navigation needs
            // the current value to be true and the context to be an Activity, otherwise nothing happens.
            if (getCurrentValue() == true) (context as? Activity)?.navigateTo(navVector)
        }
        linkView.setOnClickListener(onClickListener)
        // With no link text, the link and error text are hidden and the whole item takes the same
        // listener.
        if (linkTextResId != null) {
            linkView.text = getResString(linkTextResId)
        } else { // just make it a click
            linkView.visibility = GONE
            errorTextView.visibility = GONE
            setOnClickListener(onClickListener)
        }
    }

    override fun showValue(view: View, value: Boolean?): Unit = with(view) {
        // A null value counts as false and disables the link.
        linkView.isEnabled = value == true
    }

    override fun readValue(bundle: Bundle, key: String): Boolean? {
        // getBoolean never returns null here; a missing key reads as false.
        return bundle.getBoolean(key)
    }

    override fun writeValue(value: Boolean, bundle: Bundle, key: String) {
        bundle.putBoolean(key, value)
    }
}

/*
 * Handles the skip-message button. It logs a fertility-status skip event carrying the status from
 * the fragment's arguments, shows a short tinted confirmation snackbar on the activity's root
 * content view, and navigates home.
 */
package com.brasazo.messages.creation

import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.messages.creation.CreateMessageNoAttachmentsFragment.Companion.getFertilityStatus

internal class SkipMessageClickListener(
    private val view: View,
    private val fragment: CreateMessageNoAttachmentsFragment) : View.OnClickListener {

    override fun onClick(clickedView: View?) {
        fragment.trackEvent(EventAttributes(EventName.FERTILITY_STATUS_SKIP_MESSAGE).apply {
            setCurrentFertilityStatus(fragment.safeArgumentsBundle?.getFertilityStatus())
        })

        // With no attached activity, the snackbar is null and is neither tinted nor shown, but
        // navigation home still happens.
        val snackbar = fragment.activity?.let {
            Snackbar.make(it.findViewById(R.id.contentsRootView), fragment.getString(R.string.fertility_status_update_confirmation), Snackbar.LENGTH_SHORT)
        }
        snackbar?.setBackgroundTint(ContextCompat.getColor(view.context, R.color.maven_brand_color))
        snackbar?.show()
        fragment.navigateHome(view)
    }
}

/*
 * A view shown when a practitioner search finds nothing. Its layout is inflated into itself at
 * construction, so bindState can look children up directly. bindState picks the message, shows the
 * search term, shows or hides the care-advocate block and plays a fade-in. When an advocate is
 * present, tapping its button tracks an analytics event and opens a new message to that advocate,
 * tagged as coming from search results.
 */
package com.brasazo.feature.booking.find

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.core.legacy.android.data.model.messages.MessageSource
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.BaseActivity
import cv.AnalyticsEvent
import cv.AnalyticsEventType
import dv.AssetRepository
import gx.ProgressViews
import com.brasazo.android.member.R.anim as Anims
import com.brasazo.android.member.R.id as Ids
import com.brasazo.android.member.R.layout as Layouts
import com.brasazo.android.member.R.string as Strings
import timber.log.Timber
import tv.CareAdvocate
import zx.Navigator

class NoPractitionerResultsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as the root attaches the inflated children to this view, which the
        // findViewById calls below depend on.
        LayoutInflater.from(context).inflate(Layouts.widget_no_practitioner_results, this)
    }

    fun bindState(
        searchTerm: String,
        careAdvocate: CareAdvocate?,
        assetRepository: AssetRepository,
        isMemberInternational: Boolean,
        isValidTerm: Boolean
    ) {
        findViewById<TextView>(Ids.noResultsMessage).text =
            ProgressViews.resolveText(this, getNoResultsMessageRes(isMemberInternational, isValidTerm))
        findViewById<TextView>(Ids.searchTermText).text = searchTerm

        // A null advocate hides the whole advocate group, including its button and image.
        if (careAdvocate != null) {
            findViewById<View>(Ids.careAdvocateGroup).visibility = View.VISIBLE
            val button = findViewById<Button>(Ids.messageCareAdvocateButton)
            button.visibility = View.VISIBLE
            button.text = context.getString(Strings.message_care_advocate, careAdvocate.name)
            // Track analytic event and open messaging on message button clicked
            button.setOnClickListener { onMessageClicked(careAdvocate, searchTerm) }

            // The image loads only when a URL exists; otherwise the view keeps whatever it showed
            // before.
            careAdvocate.imageUrl?.let { imageUrl ->
                assetRepository.loadImage(findViewById<ImageView>(Ids.caImage), imageUrl)
            }
        } else {
            findViewById<View>(Ids.careAdvocateGroup).visibility = View.GONE
        }

        // Runs on every bindState call, so each rebind fades the widget in again.
        this.playEntryAnimation()
    }

    private fun getNoResultsMessageRes(isMemberInternational: Boolean, isValidTerm: Boolean): Int {
        // Order decides ties: isValidTerm wins, so valid term plus international gives the
        // valid-term message; the international text appears only when the term is invalid.
        return when {
            isValidTerm -> Strings.no_practitioner_results_valid_term
            isMemberInternational -> Strings.no_practitioner_results_international
            else -> Strings.no_practitioner_results_default
        }
    }

    private fun onMessageClicked(careAdvocate: CareAdvocate, searchTerm: String) {
        Timber.Forest.a("Tracking Event: and_activeSearch_messageCC_tap")
        (context as? BaseActivity)?.apply {
            trackEvent(
                AnalyticsEvent(AnalyticsEventType.ACTIVE_SEARCH_MESSAGE_CC_TAP.eventName).apply {
                    setSearchTerm(searchTerm)
                }
            )
        }

        (context as? Activity)?.let {
            Navigator.navigate(
                it,
                NavVector.NewMessage(
                    careAdvocate.id,
                    MessageSource(MessageSource.Screen.SEARCH_RESULTS, careAdvocate.sourceLabel)
                )
            )
        }
    }

    private fun playEntryAnimation() {
        val animation = AnimationUtils.loadAnimation(context, Anims.fade_in)
        // The null check means no animation is started when loading returns nothing.
        if (animation != null) {
            startAnimation(animation)
        }
    }
}

/*
 * Shows an empty search state: the searched term, a get care link, and either a care advocate
 * prompt or an expanded FAQ. The layout is inflated into this ConstraintLayout at construction.
 * bindSearchResults then takes one of two branches, and each branch ends with a single fade-in of
 * the whole widget. The advocate branch is used only when an advocate with a non-null image URL is
 * given; any other input reaches the FAQ branch.
 */
package com.brasazo.booking.find

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.brasazo.android.member.R
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.assets.AssetRepo
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.core.ui.support.BaseActivity
import com.brasazo.core.ui.widgets.ViewFaqWidget
import com.brasazo.joint.model.practitioner.Practitioner
import unnamed.Logger

class NoPractitionerResultsWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_no_practitioner_results, this)
    }

    private fun playFadeInAnimation() {
        // If no animation is loaded, the widget appears without one.
        val fadeInAnimation: Animation? = AnimationUtils.loadAnimation(context, R.anim.fade_in)

        if (fadeInAnimation != null)
            startAnimation(fadeInAnimation)
    }

    fun bindSearchResults(
        searchTerm: String,
        careAdvocate: Practitioner?,
        assetRepo: AssetRepo,
        getCareHandler: (View) -> Unit,
        faqHandler: (String) -> Unit
    ) {

        val term = findViewById<TextView>(R.id.noResultsSearchTerm)
        term.text = searchTerm

        val getCareLink = findViewById<TextView>(R.id.noResultsGetCareLink)
        getCareLink.setOnClickListener(getCareHandler)


        // A non-null advocate always configures the message button, even when a missing image URL
        // later sends control to the FAQ branch.
        if (careAdvocate != null) {
            /// Show care advocate UI if we have one
            var tapToAskButton = findViewById<Button>(R.id.messageButton)
            tapToAskButton.visibility = View.VISIBLE
            tapToAskButton.text =
                context.getString(R.string.button_label_message_care_advocate, careAdvocate.getDisplayName())
            tapToAskButton.setOnClickListener(
                SearchResultsClickListener(
                    careAdvocate,
                    this,
                    searchTerm,
                    assetRepo
                )
            )

            // Returning here skips the FAQ code below, so this method never leaves both the
            // advocate panel and the FAQ visible.
            careAdvocate.imageUrl?.let {
                findViewById<View>(R.id.noResultsCaRoot).visibility = View.VISIBLE
                findViewById<View>(R.id.noResultsFaq).visibility = View.GONE
                val imageView = findViewById<ImageView>(R.id.caImage)
                assetRepo.loadDrawable(imageView, it)
                playFadeInAnimation()
                return
            }
        }

        /// No care advocate or no image: show the FAQ instead
        findViewById<View>(R.id.noResultsCaRoot).visibility = View.GONE
        // The FAQ is expanded up front, and its links are routed to the caller's faqHandler.
        findViewById<ViewFaqWidget>(R.id.noResultsFaq).let {
            it.visibility = View.VISIBLE
            it.setExpanded(true)
            it.setFaqText(handler = faqHandler)
        }
        playFadeInAnimation()

    }

    class SearchResultsClickListener(
        private val practitioner: Practitioner,
        private val widget: NoPractitionerResultsWidget,
        private val searchTerm: String,
        private val assetRepo: AssetRepo
    ) : View.OnClickListener {
        /**
         * Tracks the tap as an analytics event that carries the search term, then opens a
         * conversation with the practitioner. The steps run in this order so the event is recorded
         * before the screen changes.
         */
        override fun onClick(view: View?) {
            Logger.info("Tracking Event: and_activeSearch_messageCC_tap")
            val baseActivity = widget.context as BaseActivity?
            baseActivity?.trackEvent(EventAttributes(EventName.ACTIVE_SEARCH_MESSAGE_CC_TAP.value).apply {
                setSearchAttempt(searchTerm)
            })
            (widget.context as Activity?)?.navigateTo(NavVector.Conversation(recipientId = practitioner.practitionerId))
        }
    }


}

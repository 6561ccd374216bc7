/*
 * Shows one virtual event's details in the Learn section and lets the user register for it. The
 * event id travels in the fragment arguments through the companion's Bundle extension. onStart
 * reads that id, asks the view model for the event and fills the bound views, choosing a
 * registered, open or ended state. Tapping confirm while the event is open runs signUpForEvent,
 * which calls the view model and then navigates to a result screen whether or not sign-up worked.
 * The binding exists only between onCreateView and onDestroyView, so any code that uses
 * requireBinding must run inside that window.
 */
package com.brasazo.feature.learn.classes

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.LeadingMarginSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.brasazo.core.navigation.NavVector
import com.brasazo.ui.support.fragments.BaseFragment
import analytics.AnalyticsEvent
import analytics.AnalyticsEventType
import bundles.BundleDelegate
import views.show
import routes.AppRouteDispatcher
import com.brasazo.android.member.R.drawable as Drawables
import com.brasazo.android.member.R.string as Strings
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.launch
import databinding.FragmentVirtualEventBinding
import viewmodels.EventViewModel
import timezones.ZoneHelper
import screens.ScreenSpec
import screens.SpecMode
import screens.launch
import errors.SignUpException
import timber.log.Timber
import tracking.AnalyticsTracker
import events.SignUpReceipt
import events.VirtualEvent
import sections.ScreenSection
import navigator.navigate
import navigator.navigateTo
import dates.DateHelper

class VirtualEventFragment : BaseFragment() {

    @Inject lateinit var viewModel: EventViewModel
    @Inject lateinit var tracker: AnalyticsTracker
    @Inject lateinit var appRouteDispatcher: AppRouteDispatcher
    private var binding: FragmentVirtualEventBinding? = null
    /**
     * The double-bang throws a NullPointerException when called before onCreateView or after
     * onDestroyView has cleared the binding.
     */
    private val requireBinding get() = binding!!

    override fun applySpec(baseSpec: ScreenSpec): ScreenSpec = baseSpec.copy(
        currentSection = ScreenSection.LEARN,
        showToolbar = false,
        showUpButton = false,
        showBottomNavigation = true,
        transparentStatusBar = false,
        lightStatusBar = false,
        mode = SpecMode.NONE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the lateinit fields are set first; if
        // activityHelper is null nothing is injected, and later use of viewModel throws
        // UninitializedPropertyAccessException.
        activityHelper?.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentVirtualEventBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        Timber.i("Fetching class resources")
        // This runs on every start, so returning to the screen fetches the event again and rebinds
        // every view.
        loadEventDetails()
    }

    private fun loadEventDetails() {
        launch {
            // A missing id, or a null from fetchEvent, ends the coroutine early, so this method
            // never reveals the scroll view or the confirm button.
            val eventId = arguments?.eventId ?: return@launch
            val event = viewModel.fetchEvent(eventId) ?: return@launch
            val imageUrl = event.imageUrl
            if (imageUrl != null) {
                viewModel.assets.loadImage(requireBinding.headerImage, imageUrl)
            } else {
                requireBinding.headerImage.setImageResource(Drawables.eventHeaderPlaceholder)
            }
            requireBinding.title.text = event.title
            event.frequency?.let {
                requireBinding.eventFrequency.text = it
                requireBinding.eventFrequency.show()
            }
            // The format string gets three arguments: the day in the "EEE, MMMM dd" pattern, the
            // bullet string, and a "start - end" time range formatted in the device's current
            // zone.
            requireBinding.eventDateTime.text = getString(
                Strings.eventDateTimeFormat,
                event.startDate.toFormatter().format("EEE, MMMM dd"),
                getString(Strings.bullet),
                "${event.startDate.toFormatter().formatIn(ZoneHelper.currentZone(requireContext()))} - ${event.endDate.toFormatter().formatIn(ZoneHelper.currentZone(requireContext()))}")
            event.hostImageUrl?.let {
                viewModel.assets.loadImage(requireBinding.hostImage, it)
            }
            requireBinding.hostName.text = event.hostName
            requireBinding.hostTitle.text = event.hostTitle
            requireBinding.about.text = event.aboutText
            requireBinding.bullets.text = buildBulletText(event.bullets)
            requireBinding.requirements.text = event.requirements
            requireBinding.links.movementMethod = LinkMovementMethod.getInstance()
            requireBinding.libraryLink.setOnClickListener { openLibrary() }
            // There are three states. Registered disables the button. An unregistered event whose
            // endDate is still after now (compare greater than 0) gets a sign-up handler, so an
            // event that has started but not ended still accepts sign-ups. Anything else is shown
            // as ended.
            if (event.isRegistered) {
                requireBinding.statusText.text = getString(
                    Strings.eventDateTimeFormat,
                    event.startDate.toFormatter().format("MMMM dd"),
                    getString(Strings.dateTimeSeparator),
                    event.startDate.toFormatter().formatIn(ZoneHelper.currentZone(requireContext())))
                requireBinding.confirmButton.isEnabled = false
                requireBinding.confirmButton.text = getString(Strings.registered)
            } else if (event.endDate.compare(DateHelper.now()) > 0) {
                requireBinding.statusText.text = getString(
                    Strings.eventDateTimeFormat,
                    event.startDate.toFormatter().format("MMMM dd"),
                    getString(Strings.dateTimeSeparator),
                    event.startDate.toFormatter().formatIn(ZoneHelper.currentZone(requireContext())))
                requireBinding.confirmButton.setOnClickListener {
                    // The view's lifecycle scope cancels the sign-up coroutine if the view is
                    // destroyed while the request is running.
                    viewLifecycleOwner.lifecycleScope.launch { signUpForEvent(event) }
                }
            } else {
                requireBinding.statusText.text = getString(Strings.eventEnded)
                requireBinding.confirmButton.isEnabled = false
            }
            requireBinding.scrollView.show()
            requireBinding.confirmButton.show()
            // The page_load event is sent only after a successful fetch, so an early return sends
            // nothing.
            trackEvent(AnalyticsEvent(AnalyticsEventType.VIRTUAL_EVENT.value).apply {
                setAction("page_load")
                setEventTitle(event.title)
                setSpotsLeft(event.spots)
                setStartTime(event.startDate.toMillis())
                setRegistered(event.isRegistered)
            })
        }
    }

    /**
     * One spannable is concatenated per item, each holding the trimmed text, a period and a
     * newline. For example, ["  Mat ", "Water"] gives "Mat.\nWater.\n", and an empty list returns
     * "".
     */
    private fun buildBulletText(bulletList: List<String>): CharSequence {
        var bulletStringBuilder: CharSequence = ""
        bulletList.forEach { bulletText ->
            val bulletWithPeriod = "${bulletText.trim()}."
            val bulletSpannable = SpannableString("$bulletWithPeriod\n")
            // Draws the bullet glyph in the leading margin of the item's first line
            bulletSpannable.setSpan(object : LeadingMarginSpan {
                override fun drawLeadingMargin(
                    c: Canvas,
                    p: Paint,
                    x: Int,
                    dir: Int,
                    top: Int,
                    baseline: Int,
                    bottom: Int,
                    text: CharSequence?,
                    start: Int,
                    end: Int,
                    first: Boolean,
                    layout: Layout?
                ) {
                    // The glyph is drawn only on the first line of each item; wrapped lines still
                    // get the margin, so they line up under the text.
                    if (!first) return
                    // The Paint is shared with the text renderer, so its style is saved here and
                    // restored after drawing the glyph.
                    val style: Paint.Style = p.style
                    p.style = Paint.Style.FILL
                    c.drawText(getString(Strings.bullet) + " ", 0f, bottom - p.descent(), p)
                    p.style = style
                }

                // The margin equals the bullet string's length times 50 pixels, so a one-character
                // bullet indents every line of the item by 50.
                override fun getLeadingMargin(first: Boolean) = getString(Strings.bullet).length * 50
            }, 0, bulletWithPeriod.length, 0)
            bulletStringBuilder = TextUtils.concat(bulletStringBuilder, bulletSpannable)
        }
        return bulletStringBuilder
    }

    private fun openLibrary() {
        // Nothing happens if the fragment is not attached to an activity.
        activity?.let { appRouteDispatcher.navigate("/library?view=classes", activity = it) }
    }

    private suspend fun signUpForEvent(event: VirtualEvent) {
        // The button is disabled first so repeated taps cannot start a second request while this
        // one runs.
        requireBinding.confirmButton.isEnabled = false
        var signedUp = false
        var receipt: SignUpReceipt? = null
        trackEvent(
            AnalyticsEvent(AnalyticsEventType.VIRTUAL_EVENT_SIGNUP_TAP.value).apply {
                setEventTitle(event.title)
                setSpotsLeft(event.spots)
                setStartTime(event.startDate.toMillis())
            })
        // Without an id in the arguments no request is made, and the flow still reaches the result
        // screen with signedUp false and a null receipt.
        arguments?.eventId?.let { eventId ->
            try {
                receipt = viewModel.signUp(eventId)
                signedUp = true
                requireBinding.confirmButton.text = getString(Strings.registered)
            } catch (e: SignUpException) {
                Timber.d(e, "Error signing up for event $eventId")
                requireBinding.confirmButton.isEnabled = true
            } catch (e: IOException) {
                Timber.d(e, "Error signing up for event $eventId")
                requireBinding.confirmButton.isEnabled = true
            }
        }
        // Navigation happens after both success and a caught failure, and the SignUpResult screen
        // receives the outcome flag and receipt.
        activity?.navigateTo(NavVector.SignUpResult(event, signedUp, receipt))
    }

    companion object {
        /**
         * The id lives in the Bundle through BundleDelegate and is read and written only inside
         * this class.
         */
        private var Bundle.eventId: Long? by BundleDelegate()

        /**
         * Builds the fragment arguments; the id stored here is what loadEventDetails and
         * signUpForEvent read back later.
         */
        fun Long?.toBundle(): Bundle {
            val bundle = Bundle()
            bundle.eventId = this
            return bundle
        }
    }
}

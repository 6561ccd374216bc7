/*
 * Bottom sheet shown after a virtual event signup, with its content chosen by the registered flag
 * in its arguments. When registered, it shows the event title, the start date and time, and an
 * add-to-calendar button that launches an insert intent built from the event and the confirmation
 * code. Otherwise it shows a message whose email addresses become links and a button that only
 * dismisses. Arguments are read and written through Bundle extension properties, and
 * createArguments fills all three.
 */
package com.brasazo.feature.learn.classes

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.brasazo.ui.support.fragments.BaseBottomSheetDialogFragment
import cv.AnalyticsEvent
import cv.AnalyticsEventType
import dx.CalendarIntents
import gx.applyStyle
import com.brasazo.android.member.R.color as Colors
import com.brasazo.android.member.R.drawable as Drawables
import com.brasazo.android.member.R.string as Strings
import il.TextStyles
import nz.SignupConfirmationBinding
import ox.toDate
import ox.currentLocale
import timber.log.Timber
import vv.VirtualEventConfirmation
import vv.VirtualEventDetailItem
import fx.BooleanBundleConverter
import fx.BundleConverter
import gx.isDarkTheme

class SignupConfirmationSheet : BaseBottomSheetDialogFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; the getter throws outside that window.
     */
    private var _binding: SignupConfirmationBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SignupConfirmationBinding.inflate(inflater, container, false)
        // A missing or null flag counts as not registered.
        val isRegistered = arguments?.registered == true

        if (isRegistered) {
            with(binding) {
                icon.setImageResource(Drawables.b0)
                title.text = getString(Strings.nb)
                description.text = getString(Strings.ob)
                eventName.text = arguments?.event?.title
                // The start time is used twice: once with the fixed day and month pattern and once
                // formatted for the current locale. Null is passed for both if the event or its
                // start is missing.
                dateText.text = getString(Strings.r4,
                    arguments?.event?.startMillis?.zoned()?.format("EEE, MMMM dd"),
                    getString(Strings.O),
                    arguments?.event?.startMillis?.zoned()?.format(currentLocale(requireContext())))
                ctaButton.text = getString(Strings.j0)
                // Only this branch makes the CTA container visible.
                ctaContainer.visibility = View.VISIBLE
                setupCalendarButton(ctaButton)
            }
        } else {
            with(binding) {
                // Set before the text is assigned so that email addresses in the description are
                // linked when the text is set.
                description.autoLinkMask = Linkify.EMAIL_ADDRESSES
                icon.setImageResource(Drawables.r0)
                // Only in dark theme does the icon get a tint from a color resource; in light
                // theme the drawable's own colors are used.
                if (context?.isDarkTheme == true) {
                    icon.imageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(requireContext(), Colors.m))
                }
                title.text = getString(Strings.g9)
                description.text = getString(Strings.h9)
                ctaButton.text = getString(Strings.i9)
                ctaButton.setOnClickListener { dismissOnClick(it) }
            }
        }

        return binding.root
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupCalendarButton(calendarButton: Button) {
        // Without an activity the button keeps its layout visibility and gets no click handler;
        // the intent is built once here rather than on each click.
        activity?.let {
            val calendarIntent = buildCalendarIntent()

            calendarButton.visibility = View.VISIBLE
            calendarButton.setOnClickListener {
                onAddToCalendarClicked(calendarIntent, it)
            }
        }
    }

    private fun buildCalendarIntent(): Intent {
        val eventItem = arguments?.event
        val title = eventItem?.title.toString()
        // Start and end millis are required. A missing event or timestamp throws here, during
        // onCreateView, because this runs from the registered branch.
        val start = eventItem?.startMillis!!.zoned().toDate().toInstant()
        val end = eventItem?.endMillis!!.zoned().toDate().toInstant()

        // Null when createArguments was given no confirmation.
        val confirmationCode = arguments?.confirmation?.code
        val description = getString(
            Strings.Na,
            eventItem?.title,
            eventItem?.startMillis?.format(),
            eventItem?.endMillis?.fromEpochMillis(),
            eventItem?.startMillis?.zoned()?.format(currentLocale(requireContext())),
            eventItem?.endMillis?.zoned()?.format(currentLocale(requireContext())),
            eventItem?.hostName
        )

        return CalendarIntents.buildIntent(title, start, end, description, confirmationCode)
    }

    private fun onAddToCalendarClicked(intent: Intent, view: View) {
        // This ensures the clicked button is disabled, which means no double clicking
        view.isEnabled = false
        // Analytics is built before the launch attempt, so it happens even if no app can handle
        // the intent.
        arguments?.event?.let {
            AnalyticsEvent(AnalyticsEventType.VIRTUAL_EVENT_ADD_CALENDAR_TAP.eventName).apply {
                title = it.title
                location = it.location
                date = it.startMillis.formatDate()
                applyAttributes(this)
            }
        }
        try {
            // The sheet closes only when an activity accepts the intent; on
            // ActivityNotFoundException it stays open and shows a snackbar instead.
            startActivity(intent)
            dismiss()
        } catch (e: ActivityNotFoundException) {
            Snackbar.make(binding.root, getString(Strings.j), Snackbar.LENGTH_LONG).apply {
                // Tint and text styling are skipped if the fragment has lost its context, but the
                // snackbar is still shown.
                this@SignupConfirmationSheet.context?.let { context ->
                    setBackgroundTint(ContextCompat.getColor(context, Colors.l))
                    this@apply.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).apply {
                        applyStyle(TextStyles.g)
                        setTextColor(ContextCompat.getColor(context, Colors.m))
                    }
                }
                show()
            }
            Timber.e("No application able to handle calendar insert intents. ")
        }
    }

    companion object {
        var Bundle.event: VirtualEventDetailItem? by BundleConverter()
        var Bundle.registered: Boolean? by BooleanBundleConverter()
        var Bundle.confirmation: VirtualEventConfirmation? by BundleConverter()

        /**
         * Packs all three values into a new Bundle for the sheet's arguments; the confirmation may
         * be null.
         */
        fun createArguments(
            event: VirtualEventDetailItem,
            isRegistered: Boolean,
            confirmation: VirtualEventConfirmation?
        ) = Bundle().apply {
            this.event = event
            registered = isRegistered
            this.confirmation = confirmation
        }
    }
}

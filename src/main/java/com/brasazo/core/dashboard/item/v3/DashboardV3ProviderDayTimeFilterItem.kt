/*
 * Renders a dashboard card for one practitioner: a title, body text with an optional read-more
 * link, a profile header, and open appointment times grouped by day. The outer item's bind fills
 * the card's views, then groups the card's availabilities by local date and puts one DayFilterItem
 * per date into its adapter. Each DayFilterItem fills its own slot adapter with TimeSlotItem
 * entries, and the last date also gets a ViewMoreItem. Every tap handler records a
 * DASHBOARD_V3_CARD_TAP analytics event through itemContext before it navigates or dispatches an
 * action. The adapters are fields that outlive a single bind, so each bind clears them before
 * refilling.
 */
package com.brasazo.core.dashboard.item.v3

import android.text.method.LinkMovementMethod
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.brasazo.android.member.R
import com.brasazo.booking.profile.PractitionerProfileHeaderView
import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.analytics.attributes.EventName
import com.brasazo.core.analytics.attributes.applyDashboardV3Attributes
import com.brasazo.core.dashboard.DashboardItemContext
import com.brasazo.core.navigation.NavVector
import com.brasazo.core.navigation.navigateTo
import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.dashboard.cards.ProviderDayTimeFilterCard
import com.brasazo.utility.extensions.findActivity
import com.brasazo.utility.extensions.getStringById
import com.brasazo.utility.extensions.getStringFormatted
import com.brasazo.utility.extensions.setVisibleOrGone
import com.brasazo.utility.time.ZonedDateTimeRange
import com.brasazo.utility.time.casualTimeFormat
import com.brasazo.utility.time.toDefaultLocalDateTime
import de.hdodenhof.circleimageview.CircleImageView
import java.util.Locale
import org.threeten.bp.LocalDate
import org.threeten.bp.format.TextStyle
import unnamed.BaseAdapterItem
import unnamed.BaseViewHolder
import unnamed.DashboardV3Datum
import unnamed.ItemListAdapter
import com.brasazo.android.member.R.id as ViewIds
import unnamed.HtmlTextBuilder
import unnamed.toApiDateTimeString
import unnamed.tzDateTimeToZoned

class DashboardV3ProviderDayTimeFilterItem(
    datum: DashboardV3Datum,
    val itemContext: DashboardItemContext,
    val card: ProviderDayTimeFilterCard
) : V3CardItem(datum, card) {

    /**
     * Holds one DayFilterItem per date. It is created once per card item and reused, which is why
     * bind clears it before adding rows.
     */
    private val adapter = ItemListAdapter<BaseViewHolder>()

    override fun getLayoutResId(): Int = R.layout.card_dashboard_v3_provider_day_time_filter

    override fun bind(viewHolder: BaseViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val header: TextView = findViewById(ViewIds.careTitle)
            header.text = card.title
            val bodyAction = card.bodyAction
            // With a body action, the body text gets a formatted read-more link appended to it.
            // Without one, the plain body text is shown.
            if (bodyAction != null) {
                // A non-null bodyAction must be an ActionSpec.Link here. Any other ActionSpec
                // subtype makes this cast throw.
                val link = bodyAction as ActionSpec.Link
                val readMoreLabel = getStringById(R.string.button_label_read_more_text)
                // The link text falls back to the shared read-more label when the Link has no
                // label of its own.
                val linkHtml = getStringFormatted(
                    R.string.hyperlink_read_more,
                    link.url,
                    link.label ?: readMoreLabel
                )
                val body: TextView = findViewById(ViewIds.careBodyText)
                // The callback passed to fromHtml dispatches the same bodyAction through
                // itemContext, so the card's action handling is used rather than only the raw URL.
                body.text = HtmlTextBuilder.fromHtml("${card.body} $linkHtml", false) {
                    itemContext.dispatchAction(bodyAction)
                }
                // LinkMovementMethod makes the links in the TextView respond to taps. Without it,
                // the HTML link would show but do nothing.
                body.movementMethod = LinkMovementMethod.getInstance()
            } else {
                val body: TextView = findViewById(ViewIds.careBodyText)
                body.text = card.body
            }

            val practitionerImage: CircleImageView = findViewById(ViewIds.practitionerImage)
            itemContext.loadImage(
                view = practitionerImage,
                imageId = card.practitionerImage,
                defaultContentDesc = R.string.description_practitioner_picture
            )

            val practitionerProfile: PractitionerProfileHeaderView =
                findViewById(ViewIds.practitionerProfile)
            // A tap on the header logs an analytics event marked as a profile tap, then opens the
            // practitioner's profile by id. If no Activity is found, the navigation is skipped.
            practitionerProfile.setClickHandler {
                itemContext.trackAnalytics(
                    EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                        applyDashboardV3Attributes(card.trackingAttributes)
                        // hasAppointment means the card offers at least one time. It is false when
                        // the availability list is empty.
                        setHasAppointment(card.availabilities.isNotEmpty())
                        setPractitionerVertical(card.practitionerVertical)
                        setPractitionerProfile(true)
                    }
                )

                findActivity()?.navigateTo(
                    NavVector.ViewPractitionerProfile(
                        id = card.practitionerId
                    )
                )
            }
            // Names the header's click action for accessibility services, so screen readers
            // announce the profile action rather than a generic click.
            practitionerProfile.accessibilityDelegate =
                object : View.AccessibilityDelegate() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View?,
                        info: AccessibilityNodeInfo?
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info?.addAction(
                            AccessibilityNodeInfo.AccessibilityAction(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                getStringById(R.string.description_practitioner_profile_action)
                            )
                        )
                    }
                }

            val practitionerName: TextView = findViewById(ViewIds.practitionerName)
            practitionerName.text = card.practitionerName

            val practitionerTitle: TextView = findViewById(ViewIds.practitionerTitle)
            practitionerTitle.text = card.practitionerTitle

            val rxLogo: ImageView = findViewById(ViewIds.rxLogo)
            // The prescriber logo is shown only when the card says the practitioner may prescribe.
            // Otherwise it is gone and takes no space.
            rxLogo.setVisibleOrGone(card.mayPrescribe)

            val timeAvailabilityRecyclerView: RecyclerView =
                findViewById(ViewIds.timeAvailabilityRecyclerView)
            timeAvailabilityRecyclerView.adapter = adapter
            adapter.clear()
            // groupBy keeps keys in first-appearance order, so days follow the order of
            // card.availabilities and are not sorted. Example: starts at Mon 9:00, Mon 10:00 and
            // Tue 9:00 give two rows, Mon with two slots and Tue with one. An empty list gives no
            // rows.
            val availabilitiesByDate = card.availabilities.groupBy {
                it.startTime.tzDateTimeToZoned().toDefaultLocalDateTime().toLocalDate()
            }
            val dates = availabilitiesByDate.toList()
            // The first row is flagged isFirst and the last is flagged showViewMore. With a single
            // date, both flags are true on the same row.
            dates.forEachIndexed { i, (date, availabilities) ->
                adapter.add(
                    DayFilterItem(
                        card = card,
                        isFirst = i == 0,
                        showViewMore = i == dates.size - 1,
                        date = date,
                        availabilities = availabilities,
                        itemContext = itemContext
                    )
                )
            }

            val viewMoreButton: Button = findViewById(ViewIds.viewMoreButton)
            // The bottom button appears only when the card has an alternate action, and a tap
            // dispatches that action after logging a view-more event.
            viewMoreButton.setVisibleOrGone(card.alternateAction != null)
            viewMoreButton.text = card.alternateButtonLabel
            viewMoreButton.setOnClickListener {
                itemContext.trackAnalytics(
                    EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                        applyDashboardV3Attributes(card.trackingAttributes)
                        setHasAppointment(card.availabilities.isNotEmpty())
                        setPractitionerVertical(card.practitionerTitle)
                        setViewMore(true)
                    }
                )
                itemContext.dispatchAction(card.alternateAction)
            }
        }
    }

    class DayFilterItem(
        private val card: ProviderDayTimeFilterCard,
        private val isFirst: Boolean,
        private val showViewMore: Boolean,
        private val date: LocalDate,
        private val availabilities: List<ProviderDayTimeFilterCard.Availability>,
        private val itemContext: DashboardItemContext
    ) : BaseAdapterItem<BaseViewHolder>() {
        override fun getLayoutResId(): Int = R.layout.item_dashboard_v3_day_filter

        /**
         * today is fixed when the item is constructed, not on each bind. If the calendar day
         * changes while the item lives, the Today and tomorrow labels keep the old reference.
         */
        private val today = LocalDate.now()

        private val isTomorrow = date == today.plusDays(1)

        private val slotAdapter = ItemListAdapter<BaseViewHolder>()

        override fun bind(viewHolder: BaseViewHolder, position: Int) {
            viewHolder.itemView.run {
                val dateLabel: TextView = findViewById(ViewIds.dateLabel)
                // The label checks run in order: today, then first-and-tomorrow, then first, then
                // tomorrow, then the plain date. Example: if the first row is tomorrow,
                // appt_date_first is used with the lowercased tomorrow string in the weekday's
                // place, plus the month name and day number.
                dateLabel.text = if (date == today) {
                    getStringById(R.string.appt_date_today)
                } else {
                    // Month and weekday names come from the device's default locale in full form.
                    val dateMonthLabel: String = date.month.getDisplayName(
                        TextStyle.FULL,
                        Locale.getDefault()
                    )
                    val dateDayOfWeekLabel: String = date.dayOfWeek.getDisplayName(
                        TextStyle.FULL,
                        Locale.getDefault()
                    )
                    when {
                        isFirst && isTomorrow ->
                            getStringFormatted(
                                R.string.appt_date_first,
                                getStringById(R.string.date_time_tomorrow).lowercase(),
                                dateMonthLabel,
                                date.dayOfMonth
                            )
                        isFirst ->
                            getStringFormatted(
                                R.string.appt_date_first,
                                dateDayOfWeekLabel,
                                dateMonthLabel,
                                date.dayOfMonth
                            )
                        isTomorrow ->
                            getStringFormatted(
                                R.string.appt_date_tomorrow,
                                dateMonthLabel,
                                date.dayOfMonth
                            )
                        else ->
                            getStringFormatted(
                                R.string.appt_date,
                                dateDayOfWeekLabel,
                                dateMonthLabel,
                                date.dayOfMonth
                            )
                    }
                }

                val availableSlotsView: RecyclerView = findViewById(ViewIds.availableSlotsView)
                availableSlotsView.adapter = slotAdapter
                // A row-direction flexbox lets the time buttons wrap onto further lines instead of
                // scrolling sideways.
                availableSlotsView.layoutManager = FlexboxLayoutManager(
                    context,
                    FlexDirection.ROW
                )
                // Clearing first keeps slots from repeating when the same row is bound again.
                slotAdapter.clear()

                slotAdapter.addAll(
                    availabilities.map {
                        TimeSlotItem(card, it, itemContext)
                    }
                )
                // Only the last day's list gets the trailing view-more entry, after its time
                // slots.
                if (showViewMore) {
                    slotAdapter.add(
                        ViewMoreItem(
                            card = card,
                            itemContext = itemContext
                        )
                    )
                }
            }
        }
    }

    class TimeSlotItem(
        val card: ProviderDayTimeFilterCard,
        val availability: ProviderDayTimeFilterCard.Availability,
        val itemContext: DashboardItemContext
    ) : BaseAdapterItem<BaseViewHolder>() {
        override fun getLayoutResId(): Int = R.layout.item_dashboard_v3_time_slot

        override fun bind(viewHolder: BaseViewHolder, position: Int) {
            val button: Button = viewHolder.itemView.findViewById(ViewIds.timeSlot)
            // The button shows the slot's start time after converting it to a zoned time and
            // formatting it for the button's context.
            button.text = availability.startTime.tzDateTimeToZoned().casualTimeFormat(
                button.context
            )

            // A tap logs the selected start time in API format together with the card attributes,
            // then opens booking confirmation.
            button.setOnClickListener {
                itemContext.trackAnalytics(
                    EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                        applyDashboardV3Attributes(card.trackingAttributes)
                        setSelectedTimeStart(availability.startTime
                            .tzDateTimeToZoned().toApiDateTimeString())
                        setHasAppointment(card.availabilities.isNotEmpty())
                        setPractitionerVertical(card.practitionerTitle)
                        setTimeSlot(true)
                    }
                )
                // Booking goes by product id and the slot's start and end times; availabilityId is
                // passed as null. If no Activity is found from the button, nothing is opened.
                button.findActivity()?.navigateTo(
                    NavVector.BookingConfirmationWithProduct(
                        practitionerId = card.practitionerId,
                        availabilityId = null,
                        productId = availability.productId,
                        timeRange = ZonedDateTimeRange(
                            start = availability.startTime.tzDateTimeToZoned(),
                            end = availability.endTime.tzDateTimeToZoned()
                        )
                    )
                )
            }
        }
    }

    class ViewMoreItem(
        val card: ProviderDayTimeFilterCard,
        val itemContext: DashboardItemContext
    ) : BaseAdapterItem<BaseViewHolder>() {
        override fun getLayoutResId(): Int = R.layout.view_more_button

        override fun bind(viewHolder: BaseViewHolder, position: Int) {
            val button: Button = viewHolder.itemView.findViewById(ViewIds.viewMoreItemButton)
            // A tap logs a view-more-times event using the companion's affirmativeAnswer value,
            // then opens the day time picker for this practitioner, filtered by the practitioner
            // vertical.
            button.setOnClickListener {
                itemContext.trackAnalytics(
                    EventAttributes(EventName.DASHBOARD_V3_CARD_TAP.value).apply {
                        applyDashboardV3Attributes(card.trackingAttributes)
                        setViewMoreTimes(affirmativeAnswer)
                    }
                )
                button.findActivity()?.navigateTo(
                    NavVector.DayBookingTimePickerDialog(
                        practitionerID = card.practitionerId,
                        filterToApply = card.practitionerVertical
                    )
                )
            }
            // Visibility is set explicitly on each bind, so the button shows whatever state the
            // inflated layout or a recycled view had.
            button.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * The literal sent as the view-more-times analytics value.
         */
        val affirmativeAnswer = "Yes"
    }
}

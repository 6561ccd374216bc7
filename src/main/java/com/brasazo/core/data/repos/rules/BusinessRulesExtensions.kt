/*
 * Booking and content rules as extensions: appointment privacy from a practitioner's state filter,
 * when an appointment's launch window opens, a resource's site URL, and what a member still owes.
 * The launch margin is read from the resources of the Context passed in.
 */
package com.brasazo.core.data.repos.rules

import android.content.Context
import android.net.Uri
import com.brasazo.android.member.R
import com.brasazo.core.data.model.BookingContext
import com.brasazo.core.data.model.startTime
import com.brasazo.core.data.storage.AppStorage
import com.brasazo.joint.model.VerticalGrouping
import com.brasazo.joint.model.appointment.Appointment
import com.brasazo.joint.model.appointment.AppointmentPrivacy
import com.brasazo.joint.model.practitioner.Practitioner
import com.brasazo.joint.model.resources.ResourceItem
import com.brasazo.joint.model.types.Money
import com.brasazo.joint.model.user.UserSummary
import com.brasazo.utility.delegates.ThreadSafeCreatorValue
import com.soywiz.klock.TimeSpan
import unnamed.Logger2
import unnamed.getTimeAsLabeledOrNull
import unnamed.isLaunchWindowOpen
import unnamed.toDateTimeTz

/**
 * ANONYMOUS when the practitioner filters by state and the user's location code is not among the
 * certified states; a null code counts as uncertified.
 */
fun BookingContext.appointmentPrivacy(): AppointmentPrivacy {
    Logger2.e("Practitioner states=%s", practitioner.certifiedStates)
    return if (practitioner.filterByState && userDetails.location?.code !in practitioner.certifiedStates) {
        AppointmentPrivacy.ANONYMOUS
    } else {
        AppointmentPrivacy.STANDARD
    }
}

fun Practitioner.appointmentPrivacy(user: UserSummary) =
    if (filterByState && user.state !in certifiedStates) {
        AppointmentPrivacy.ANONYMOUS
    } else {
        AppointmentPrivacy.STANDARD
    }

private val launchWindowStartMargin = ThreadSafeCreatorValue<TimeSpan, Context> {
    TimeSpan(
        resources.getTimeAsLabeledOrNull(R.string.appointment_launch_window_open_margin)?.toDouble()
            ?: 300_000.0
    )
}

/**
 * Start time minus the resource margin, which has a built-in fallback; the result is null while
 * the window is closed.
 */
fun Appointment.getLaunchWindowStartTime(context: Context) =
    startTime().toDateTimeTz().minus(launchWindowStartMargin.getOrCreate(context))
        .takeIf { isLaunchWindowOpen() }

/**
 * Quizzes link by id under the assessments path, and other types link by type under the resources
 * path; a null type gives null.
 */
fun ResourceItem.getResourceUrl(context: Context, prefs: AppStorage) =
    when (val type = type.type) {
        null -> null
        "quiz" -> context.getString(R.string.maven_assessments_path) + "/$id/$slugValue"
        else -> context.getString(R.string.maven_resources_path) + "/$type/$slugValue"
    }?.let { Uri.parse(prefs.urlSpec.getSiteUrl(context) + it) }

fun VerticalGrouping.isShowAllPractitioners() = name == "general-health"

/**
 * Enterprise users owe zero, and no credit balance gives null; otherwise the rate minus the
 * balance, floored at zero, so a rate of 50 with a balance of 80 gives 0.
 */
fun BookingContext.netAppointmentCost(): Money? {
    Logger2.e("netAppointmentCost: enterprise: ${userDetails.isEnterprise} current balance=${paymentStatus?.creditBalance}")
    return if (userDetails.isEnterprise) {
        Money.zero()
    } else {
        paymentStatus?.creditBalance?.let { balance ->
            (product?.rate ?: Money.zero()).minus(balance).coerceAtLeast(Money.zero())
        }
    }
}

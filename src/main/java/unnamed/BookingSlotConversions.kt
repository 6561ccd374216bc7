/*
 * Both directions go through UTC, so a round trip keeps the instant to the second.
 */
package unnamed

import com.brasazo.booking.common.models.AppointmentSlot
import com.brasazo.utility.time.ZonedDateTimeRange
import com.soywiz.klock.DateTimeRange

/**
 * Converts between the repo's Klock [BookingSlot] and the screens' threeten [AppointmentSlot]; both
 * ends are taken in UTC.
 */
fun BookingSlot.toAppointmentSlot(): AppointmentSlot =
    AppointmentSlot(
        productId = productId,
        timeRange = ZonedDateTimeRange(start = startTime.klockDateTimeToZonedUtc(), end = endTime.klockDateTimeToZonedUtc())
    )

/**
 * JvmName keeps this nullable overload from clashing on the JVM with the non-null one; a null slot
 * gives null.
 */
@JvmName("toAppointmentSlotOrNull")
fun BookingSlot?.toAppointmentSlot(): AppointmentSlot? = this?.toAppointmentSlot()

/**
 * Each end moves to UTC first, so 10:00+02:00 becomes 08:00.
 */
fun AppointmentSlot.toBookingSlot(): BookingSlot =
    BookingSlot(
        productId = productId,
        timeRange = DateTimeRange(
            startTime.withZoneSameInstant(utcZoneId).toKlockDateTime(),
            endTime.withZoneSameInstant(utcZoneId).toKlockDateTime()
        )
    )

/*
 * Declares typed extension properties that read and write Parcelable id extras on Intent and
 * Bundle through delegates keyed by fixed strings.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import com.brasazo.joint.model.ids.AppointmentId
import com.brasazo.joint.model.ids.ChannelId
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.utility.IntentParcelableExtraDelegate

var Intent.appointmentId: AppointmentId? by IntentParcelableExtraDelegate<AppointmentId>("Extra.APPOINTMENT_ID")
/**
 * Shares its key string with the Intent property above.
 */
var Bundle.appointmentId: AppointmentId? by BundleParcelableDelegate<AppointmentId>("Extra.APPOINTMENT_ID")
var Bundle.channelId: ChannelId? by BundleParcelableDelegate<ChannelId>("Extra.CHANNEL_ID")
var Bundle.practitionerId: PractitionerId? by BundleParcelableDelegate<PractitionerId>("Extra.PRACTITIONER_ID")

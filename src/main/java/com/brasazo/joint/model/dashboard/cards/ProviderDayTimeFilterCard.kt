/*
 * Immutable data for a card that shows one practitioner's details along with a list of available
 * slots. The main, body and alternate actions are separate optional ActionSpec values, and the
 * card meets TrackableCard through trackingAttributes.
 */
package com.brasazo.joint.model.dashboard.cards

import com.brasazo.joint.model.dashboard.ActionSpec
import com.brasazo.joint.model.ids.PractitionerId
import com.brasazo.joint.model.ids.ProductId
import com.brasazo.joint.model.ids.Url
import com.soywiz.klock.DateTimeTz

data class ProviderDayTimeFilterCard(
    override val trackingAttributes: DashboardV3TrackingAttributes,
    val title: String,
    val body: String,
    val practitionerId: PractitionerId,
    val practitionerImage: Url,
    val practitionerName: String,
    val practitionerTitle: String,
    val practitionerVertical: String?,
    val mayPrescribe: Boolean,
    val buttonLabel: String,
    val action: ActionSpec?,
    val bodyAction: ActionSpec?,
    val alternateButtonLabel: String?,
    val alternateAction: ActionSpec?,
    val availabilities: List<Availability>,
) : TrackableCard {

    /**
     * Each slot ties a product to a start and end time, each held as a klock DateTimeTz that keeps
     * its own time-zone offset.
     */
    data class Availability(
        val productId: ProductId,
        val startTime: DateTimeTz,
        val endTime: DateTimeTz,
    )
}

/*
 * Models clicks on entries of the me menu as singleton telemetry events. The sealed base class
 * fixes eventName and feature to "me_menu", routes to SNOWPLOW only, and sets INFO priority and
 * event_type "click". Each object supplies only its target label, so events differ by target
 * alone.
 */
package com.brasazo.android.telemetry.events

import com.brasazo.android.telemetry.TelemetryEvent
import com.brasazo.android.telemetry.TelemetryProcessorType
import com.brasazo.android.telemetry.processors.MavenTelemetryProcessorType

/**
 * target has no default, so every subclass must name it. The other parameters can be overridden,
 * but none of the shown objects do so.
 */
sealed class MeClick(
    override val eventName: String = "me_menu",
    override val processors: List<TelemetryProcessorType> =
        listOf(MavenTelemetryProcessorType.SNOWPLOW),
    override val priorityLevel: TelemetryEvent.PriorityLevel = TelemetryEvent.PriorityLevel.INFO,
    val event_type: String = "click",
    val target: String,
    val feature: String = "me_menu"
) : TelemetryEvent {

    object CarePlan : MeClick(target = "My Care Plan")

    object Appointments : MeClick(target = "Appointments")

    object CareTeam : MeClick(target = "My Care Team")

    object Program : MeClick(target = "Program")

    object FamilyMembers : MeClick(target = "Family members")

    object Wallet : MeClick(target = "My Maven Wallet")

    object Messages : MeClick(target = "Messages")

    /**
     * This target is a lowercase key rather than a visible menu label like the others, so anything
     * matching on target sees both forms.
     */
    object BenefitId : MeClick(target = "benefit_id")

    /**
     * Labels are sent exactly as written, including spaces and "&".
     */
    object ContactAbout : MeClick(target = "Contact & about")

    object AccountSettings : MeClick(target = "Account Settings")

    object HealthProfile : MeClick(target = "Health Profile")

    object PaymentsCredits : MeClick(target = "Payments & Credits")

    object Pharmacy : MeClick(target = "Pharmacy")

    object Logout : MeClick(target = "Log out")
}

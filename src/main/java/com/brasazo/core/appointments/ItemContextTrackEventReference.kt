/*
 * Wraps a SingleAppointmentFragment as a one-argument function value, so each call with
 * EventAttributes forwards them to that fragment's trackEvent.
 */
package com.brasazo.core.appointments

import com.brasazo.core.analytics.attributes.EventAttributes
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class ItemContextTrackEventReference(
    fragment: SingleAppointmentFragment
) : FunctionReference(
    1,
    fragment
), (EventAttributes) -> Any? {
    fun trackEvent(attributes: EventAttributes) {
        (receiver as SingleAppointmentFragment).trackEvent(attributes)
    }

    /**
     * Returning Unit satisfies the Any? return type of the implemented function interface.
     */
    override fun invoke(
        attributes: EventAttributes
    ): Unit = trackEvent(
        attributes
    )

    override val name: String
        get() = "trackEvent"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(SingleAppointmentFragment::class.java)

    /**
     * A JVM descriptor with one EventAttributes parameter and a void return, matching trackEvent.
     */
    override fun getSignature(): String =
        "trackEvent(Lcom/brasazo/core/analytics/attributes/EventAttributes;)V"
}

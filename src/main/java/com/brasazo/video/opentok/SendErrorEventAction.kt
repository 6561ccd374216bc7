/*
 * Wraps fixed error event attributes in a function that merges them into whatever base attributes
 * it is given, changing that object in place.
 */
package com.brasazo.video.opentok

import com.brasazo.core.analytics.attributes.EventAttributes
import com.brasazo.core.android.analytics.Attributes

internal class SendErrorEventAction(private val errorEvent: EventAttributes) :
    (Attributes) -> Unit {
    fun recordErrorEvent(base: Attributes) {
        base.merge(errorEvent)
    }

    override operator fun invoke(base: Attributes) = recordErrorEvent(base)
}

/*
 * Groups booking-flow search matches into a separate typed list for each kind of result.
 */
package com.brasazo.api.bookingflow

import com.brasazo.joint.api.model.metadata.SpecialtyApiResp
import com.brasazo.joint.api.model.user.VerticalObjectApiResp
import kotlinx.serialization.Serializable

/**
 * No list has a default value, so each key must be present in the JSON, though it may be an empty
 * array.
 */
@Serializable
data class BookingFlowSearchDataApiResp(
    val specialties: List<SpecialtyApiResp>,
    val verticals: List<VerticalObjectApiResp>,
    val keywords: List<BookingFlowSearchKeywordApiResp>,
    val practitioners: List<BookingFlowSearchPractitionerApiResp>,
    val needs: List<NeedApiResp>
)
